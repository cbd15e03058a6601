// Stand-in: skeleton of net.minecraft.server.level.ServerBossEvent, filled with the members the mod calls.
package net.minecraft.server.level;

public class ServerBossEvent {
}
