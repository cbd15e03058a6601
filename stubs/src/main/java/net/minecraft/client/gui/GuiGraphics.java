// Stand-in for Minecraft's GuiGraphics: accepts the draw calls and draws nothing; holds gui size, pose and colour.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    public final float[] colour = {1.0F, 1.0F, 1.0F, 1.0F};

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return this.guiWidth;
    }

    public int guiHeight() {
        return this.guiHeight;
    }

    public PoseStack pose() {
        return this.pose;
    }

    /**
     * Only runs the draws; the real method also flushes the batched buffers after them.
     */
    public void drawManaged(Runnable draws) {
        draws.run();
    }

    /**
     * Only stored in colour; the real one sets the shader colour.
     */
    public void setColor(float red, float green, float blue, float alpha) {
        this.colour[0] = red;
        this.colour[1] = green;
        this.colour[2] = blue;
        this.colour[3] = alpha;
    }

    /**
     * This fill, the outline and both blits draw nothing, unlike GuiGraphics.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int colour) {
    }

    public void renderOutline(int x, int y, int width, int height, int colour) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int colour) {
        return this.drawString(font, text, x, y, colour, true);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return x + font.width(text) + (shadow ? 1 : 0);
    }
}
