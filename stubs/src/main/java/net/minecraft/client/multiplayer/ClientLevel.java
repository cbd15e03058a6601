// Stand-in: skeleton of net.minecraft.client.multiplayer.ClientLevel, filled with the members the mod calls.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
