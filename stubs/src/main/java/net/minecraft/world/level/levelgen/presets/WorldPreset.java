// Stand-in for Minecraft's WorldPreset: produces the dimensions of a new world; no world generation here.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldDimensions;

public class WorldPreset {
    public WorldDimensions createWorldDimensions() {
        return new WorldDimensions();
    }
}
