// Stand-in for Minecraft's Screenshot: nothing is rendered, so the capture is a blank image of the window's size.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;

public class Screenshot {
    public static NativeImage takeScreenshot(RenderTarget target) {
        Window window = Minecraft.getInstance().getWindow();
        return new NativeImage(window.getWidth(), window.getHeight(), false);
    }
}
