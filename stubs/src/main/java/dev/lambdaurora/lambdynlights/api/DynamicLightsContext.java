// Stand-in for LambDynLights' DynamicLightsContext: what an initializer is handed to register lights with.
package dev.lambdaurora.lambdynlights.api;

import dev.lambdaurora.lambdynlights.api.behavior.DynamicLightBehaviorManager;

public interface DynamicLightsContext {
    DynamicLightBehaviorManager dynamicLightBehaviorManager();
}
