// Stand-in for Minecraft's Overlay: a full-window layer (e.g. the loading overlay) drawn over screens.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
