// Stand-in for Minecraft's PlayerSkin: only the two player model shapes.
package net.minecraft.client.resources;

public final class PlayerSkin {
    public enum Model {
        SLIM,
        WIDE
    }
}
