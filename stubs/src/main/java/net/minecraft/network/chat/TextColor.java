// Stand-in: skeleton of net.minecraft.network.chat.TextColor, filled with the members the mod calls.
package net.minecraft.network.chat;

public class TextColor {
}
