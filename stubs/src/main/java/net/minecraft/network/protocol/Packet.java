// Stand-in for Minecraft's Packet: a message for a given kind of listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
