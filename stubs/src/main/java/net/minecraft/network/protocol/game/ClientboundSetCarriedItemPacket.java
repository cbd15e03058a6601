// Stand-in: skeleton of net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket, filled with the members the mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundSetCarriedItemPacket {
}
