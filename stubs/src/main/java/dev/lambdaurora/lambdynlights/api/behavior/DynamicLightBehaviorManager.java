// Stand-in: skeleton of dev.lambdaurora.lambdynlights.api.behavior.DynamicLightBehaviorManager, filled with the members the mod calls.
package dev.lambdaurora.lambdynlights.api.behavior;

public class DynamicLightBehaviorManager {
}
