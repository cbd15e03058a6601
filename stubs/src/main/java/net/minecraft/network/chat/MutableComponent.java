// Stand-in: skeleton of net.minecraft.network.chat.MutableComponent, filled with the members the mod calls.
package net.minecraft.network.chat;

public class MutableComponent {
}
