// Stand-in: skeleton of net.minecraft.client.renderer.LightTexture, filled with the members the mod calls.
package net.minecraft.client.renderer;

public class LightTexture {
}
