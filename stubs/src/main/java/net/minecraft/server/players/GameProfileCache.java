// Stand-in: skeleton of net.minecraft.server.players.GameProfileCache, filled with the members the mod calls.
package net.minecraft.server.players;

public class GameProfileCache {
}
