// Stand-in: skeleton of net.minecraft.client.gui.screens.Screen, filled with the members the mod calls.
package net.minecraft.client.gui.screens;

public class Screen {
}
