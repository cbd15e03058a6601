// Stand-in: skeleton of net.minecraft.network.chat.FormattedText, filled with the members the mod calls.
package net.minecraft.network.chat;

public class FormattedText {
}
