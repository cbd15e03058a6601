// Stand-in: skeleton of net.minecraft.resources.ResourceLocation, filled with the members the mod calls.
package net.minecraft.resources;

public class ResourceLocation {
}
