// Stand-in: skeleton of net.minecraft.world.level.levelgen.WorldOptions, filled with the members the mod calls.
package net.minecraft.world.level.levelgen;

public class WorldOptions {
}
