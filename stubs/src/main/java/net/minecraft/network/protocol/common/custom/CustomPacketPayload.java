// Stand-in: skeleton of net.minecraft.network.protocol.common.custom.CustomPacketPayload, filled with the members the mod calls.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}
