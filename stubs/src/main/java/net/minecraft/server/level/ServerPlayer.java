// Stand-in: skeleton of net.minecraft.server.level.ServerPlayer, filled with the members the mod calls.
package net.minecraft.server.level;

public class ServerPlayer {
}
