// Stand-in: skeleton of dev.lambdaurora.lambdynlights.api.behavior.DynamicLightBehavior, filled with the members the mod calls.
package dev.lambdaurora.lambdynlights.api.behavior;

public interface DynamicLightBehavior {
}
