// Stand-in: skeleton of net.minecraft.world.entity.player.Player, filled with the members the mod calls.
package net.minecraft.world.entity.player;

public class Player {
}
