// Stand-in: skeleton of net.minecraft.client.gui.screens.inventory.AbstractContainerScreen, filled with the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class AbstractContainerScreen {
}
