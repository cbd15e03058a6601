// Stand-in: skeleton of net.minecraft.world.level.block.EntityBlock, filled with the members the mod calls.
package net.minecraft.world.level.block;

public interface EntityBlock {
}
