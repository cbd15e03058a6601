// Stand-in for Minecraft's LightTexture: the packed light constant the mod uses.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;
}
