// Stand-in: skeleton of net.minecraft.ChatFormatting, filled with the members the mod calls.
package net.minecraft;

public class ChatFormatting {
}
