// Stand-in: skeleton of net.minecraft.core.BlockPos, filled with the members the mod calls.
package net.minecraft.core;

public class BlockPos {
}
