// Stand-in: skeleton of net.minecraft.network.chat.ClickEvent, filled with the members the mod calls.
package net.minecraft.network.chat;

public class ClickEvent {
}
