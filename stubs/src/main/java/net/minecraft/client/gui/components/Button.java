// Stand-in for Minecraft's Button: bounds, label and press callback; hover is taken from the last render.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Button {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean active = true;
    public boolean visible = true;
    public boolean focused;
    protected boolean isHovered;
    public final Component message;
    private final OnPress onPress;

    /**
     * Unlike the real Button, no narration supplier is taken and it is no event listener, so
     * clicks reach it only through Screen.mouseClicked.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /**
     * Only records hover and draws nothing; the real button also renders its sprite and label.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (this.visible) {
            this.isHovered = this.isMouseOver(mouseX, mouseY);
        }
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return this.active && this.visible && mouseX >= this.x && mouseY >= this.y
                && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    public boolean isHoveredOrFocused() {
        return this.isHovered || this.focused;
    }

    public void onPress() {
        this.onPress.onPress(this);
    }

    public void playDownSound(SoundManager soundManager) {
        soundManager.play(new SimpleSoundInstance(ResourceLocation.fromNamespaceAndPath("minecraft", "ui.button.click"), 0.25F, 1.0F));
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        public final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(this.x, this.y, this.width, this.height, this.message, this.onPress);
        }
    }
}
