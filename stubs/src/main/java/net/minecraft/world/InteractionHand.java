// Stand-in: skeleton of net.minecraft.world.InteractionHand, filled with the members the mod calls.
package net.minecraft.world;

public class InteractionHand {
}
