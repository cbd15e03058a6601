// Stand-in: skeleton of net.minecraft.client.renderer.entity.player.PlayerRenderer, filled with the members the mod calls.
package net.minecraft.client.renderer.entity.player;

public class PlayerRenderer {
}
