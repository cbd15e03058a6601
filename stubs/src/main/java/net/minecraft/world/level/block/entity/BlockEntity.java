// Stand-in: skeleton of net.minecraft.world.level.block.entity.BlockEntity, filled with the members the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
