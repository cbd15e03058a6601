// Stand-in: skeleton of dev.lambdaurora.lambdynlights.api.DynamicLightsContext, filled with the members the mod calls.
package dev.lambdaurora.lambdynlights.api;

public class DynamicLightsContext {
}
