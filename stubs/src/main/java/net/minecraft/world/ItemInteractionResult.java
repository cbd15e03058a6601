// Stand-in: skeleton of net.minecraft.world.ItemInteractionResult, filled with the members the mod calls.
package net.minecraft.world;

public class ItemInteractionResult {
}
