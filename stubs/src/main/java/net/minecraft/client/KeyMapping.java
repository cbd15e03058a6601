// Stand-in: skeleton of net.minecraft.client.KeyMapping, filled with the members the mod calls.
package net.minecraft.client;

public class KeyMapping {
}
