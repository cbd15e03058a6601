// Stand-in: skeleton of net.minecraft.resources.ResourceKey, filled with the members the mod calls.
package net.minecraft.resources;

public class ResourceKey {
}
