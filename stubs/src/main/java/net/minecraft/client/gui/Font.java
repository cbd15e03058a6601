// Stand-in: skeleton of net.minecraft.client.gui.Font, filled with the members the mod calls.
package net.minecraft.client.gui;

public class Font {
}
