// Stand-in: skeleton of net.minecraft.world.level.levelgen.presets.WorldPresets, filled with the members the mod calls.
package net.minecraft.world.level.levelgen.presets;

public class WorldPresets {
}
