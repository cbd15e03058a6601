// Stand-in for Mojang's RenderTarget: a framebuffer handle; binding it does nothing.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public void bindWrite(boolean setViewport) {
    }
}
