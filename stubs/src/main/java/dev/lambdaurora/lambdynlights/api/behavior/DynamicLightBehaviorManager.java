// Stand-in for LambDynLights' DynamicLightBehaviorManager: holds the registered light behaviours, dropping the ones that report removal.
package dev.lambdaurora.lambdynlights.api.behavior;

import java.util.ArrayList;
import java.util.List;

public class DynamicLightBehaviorManager {
    private final List<DynamicLightBehavior> behaviors = new ArrayList<>();

    public void add(DynamicLightBehavior behavior) {
        behaviors.removeIf(DynamicLightBehavior::isRemoved);
        behaviors.add(behavior);
    }
}
