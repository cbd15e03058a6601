// Stand-in: skeleton of net.minecraft.world.level.block.entity.BlockEntityTicker, filled with the members the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityTicker {
}
