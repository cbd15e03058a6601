// Stand-in for Minecraft's ServerChunkCache: the packet side of chunk tracking; there are no clients to send to here.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    public void broadcastAndSend(Entity entity, Packet<?> packet) {
    }
}
