// Stand-in: skeleton of net.minecraft.client.gui.GuiGraphics, filled with the members the mod calls.
package net.minecraft.client.gui;

public class GuiGraphics {
}
