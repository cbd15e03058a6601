// Stand-in: skeleton of net.minecraft.world.level.block.Blocks, filled with the members the mod calls.
package net.minecraft.world.level.block;

public class Blocks {
}
