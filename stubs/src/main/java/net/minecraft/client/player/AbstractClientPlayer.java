// Stand-in: skeleton of net.minecraft.client.player.AbstractClientPlayer, filled with the members the mod calls.
package net.minecraft.client.player;

public class AbstractClientPlayer {
}
