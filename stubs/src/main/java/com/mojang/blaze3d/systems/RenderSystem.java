// Stand-in for Mojang's RenderSystem: GL state switches with no GL behind them, so every call is a no-op.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void resetTextureMatrix() {
    }
}
