// Stand-in: skeleton of net.minecraft.server.network.Filterable, filled with the members the mod calls.
package net.minecraft.server.network;

public class Filterable {
}
