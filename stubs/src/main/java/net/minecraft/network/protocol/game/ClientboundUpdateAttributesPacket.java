// Stand-in: skeleton of net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket, filled with the members the mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundUpdateAttributesPacket {
}
