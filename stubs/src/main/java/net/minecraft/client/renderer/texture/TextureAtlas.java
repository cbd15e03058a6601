// Stand-in: skeleton of net.minecraft.client.renderer.texture.TextureAtlas, filled with the members the mod calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}
