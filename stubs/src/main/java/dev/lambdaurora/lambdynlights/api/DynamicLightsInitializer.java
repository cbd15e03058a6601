// Stand-in for LambDynLights' DynamicLightsInitializer: the entrypoint a mod implements to register its dynamic lights.
package dev.lambdaurora.lambdynlights.api;

import dev.lambdaurora.lambdynlights.api.item.ItemLightSourceManager;

public interface DynamicLightsInitializer {
    void onInitializeDynamicLights(DynamicLightsContext context);

    default void onInitializeDynamicLights(ItemLightSourceManager itemLightSourceManager) {
    }
}
