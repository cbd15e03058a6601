// Stand-in: skeleton of net.minecraft.world.level.block.state.BlockBehaviour, filled with the members the mod calls.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
}
