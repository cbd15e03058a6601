// Stand-in: skeleton of net.minecraft.core.registries.BuiltInRegistries, filled with the members the mod calls.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
