// Stand-in: skeleton of net.minecraft.client.player.LocalPlayer, filled with the members the mod calls.
package net.minecraft.client.player;

public class LocalPlayer {
}
