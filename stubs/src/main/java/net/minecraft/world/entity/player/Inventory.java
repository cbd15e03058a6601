// Stand-in: skeleton of net.minecraft.world.entity.player.Inventory, filled with the members the mod calls.
package net.minecraft.world.entity.player;

public class Inventory {
}
