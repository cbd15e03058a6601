// Stand-in: skeleton of net.minecraft.client.player.Input, filled with the members the mod calls.
package net.minecraft.client.player;

public class Input {
}
