// Stand-in for Minecraft's TextureManager: no textures are loaded; it only exists to be passed along.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
