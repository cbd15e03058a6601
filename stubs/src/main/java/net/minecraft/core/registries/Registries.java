// Stand-in: skeleton of net.minecraft.core.registries.Registries, filled with the members the mod calls.
package net.minecraft.core.registries;

public class Registries {
}
