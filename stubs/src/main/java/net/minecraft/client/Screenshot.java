// Stand-in: skeleton of net.minecraft.client.Screenshot, filled with the members the mod calls.
package net.minecraft.client;

public class Screenshot {
}
