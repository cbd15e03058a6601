// Stand-in: skeleton of net.minecraft.server.packs.resources.Resource, filled with the members the mod calls.
package net.minecraft.server.packs.resources;

public class Resource {
}
