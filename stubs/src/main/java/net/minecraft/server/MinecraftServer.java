// Stand-in: skeleton of net.minecraft.server.MinecraftServer, filled with the members the mod calls.
package net.minecraft.server;

public class MinecraftServer {
}
