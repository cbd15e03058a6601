// Stand-in: skeleton of net.minecraft.network.chat.Style, filled with the members the mod calls.
package net.minecraft.network.chat;

public class Style {
}
