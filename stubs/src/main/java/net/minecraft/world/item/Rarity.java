// Stand-in: skeleton of net.minecraft.world.item.Rarity, filled with the members the mod calls.
package net.minecraft.world.item;

public class Rarity {
}
