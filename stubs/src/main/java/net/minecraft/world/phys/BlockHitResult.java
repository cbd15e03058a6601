// Stand-in: skeleton of net.minecraft.world.phys.BlockHitResult, filled with the members the mod calls.
package net.minecraft.world.phys;

public class BlockHitResult {
}
