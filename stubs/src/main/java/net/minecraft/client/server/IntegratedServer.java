// Stand-in: skeleton of net.minecraft.client.server.IntegratedServer, filled with the members the mod calls.
package net.minecraft.client.server;

public class IntegratedServer {
}
