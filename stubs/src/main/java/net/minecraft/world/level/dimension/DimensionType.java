// Stand-in for Minecraft's DimensionType: the build range and sky/time traits of the three vanilla dimensions.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record DimensionType(boolean hasFixedTime, boolean hasSkyLight, int minY, int height) {
    public static DimensionType of(ResourceKey<Level> dimension) {
        if (dimension == Level.NETHER)
            return new DimensionType(true, false, 0, 256);
        if (dimension == Level.END)
            return new DimensionType(true, false, 0, 256);
        return new DimensionType(false, true, -64, 384);
    }
}
