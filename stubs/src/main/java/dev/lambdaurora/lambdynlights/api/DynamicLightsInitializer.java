// Stand-in: skeleton of dev.lambdaurora.lambdynlights.api.DynamicLightsInitializer, filled with the members the mod calls.
package dev.lambdaurora.lambdynlights.api;

public interface DynamicLightsInitializer {
}
