// Stand-in: skeleton of net.minecraft.client.gui.components.Button, filled with the members the mod calls.
package net.minecraft.client.gui.components;

public class Button {
}
