// Stand-in: skeleton of net.neoforged.neoforge.network.PacketDistributor, filled with the members the mod calls.
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
