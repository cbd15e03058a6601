// Stand-in: skeleton of net.minecraft.client.renderer.texture.OverlayTexture, filled with the members the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
