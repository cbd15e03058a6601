// Stand-in: skeleton of net.minecraft.client.Minecraft, filled with the members the mod calls.
package net.minecraft.client;

public class Minecraft {
}
