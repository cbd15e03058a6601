// Stand-in: skeleton of net.minecraft.world.item.StandingAndWallBlockItem, filled with the members the mod calls.
package net.minecraft.world.item;

public class StandingAndWallBlockItem {
}
