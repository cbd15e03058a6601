// Stand-in: skeleton of net.minecraft.world.InteractionResult, filled with the members the mod calls.
package net.minecraft.world;

public class InteractionResult {
}
