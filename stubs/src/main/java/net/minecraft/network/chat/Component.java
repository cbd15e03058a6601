// Stand-in: skeleton of net.minecraft.network.chat.Component, filled with the members the mod calls.
package net.minecraft.network.chat;

public class Component {
}
