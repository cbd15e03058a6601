// Stand-in for LambDynLights' DynamicLightBehavior: a custom light source giving its light level per block and its extent.
package dev.lambdaurora.lambdynlights.api.behavior;

import net.minecraft.core.BlockPos;

public interface DynamicLightBehavior {
    /** Block-inclusive start, block-exclusive end, in block coordinates. */
    record BoundingBox(int startX, int startY, int startZ, int endX, int endY, int endZ) {
    }

    double lightAtPos(BlockPos pos, double dividingFactor);

    BoundingBox getBoundingBox();

    boolean hasChanged();

    default boolean isRemoved() {
        return false;
    }
}
