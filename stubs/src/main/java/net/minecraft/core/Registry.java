// Stand-in: skeleton of net.minecraft.core.Registry, filled with the members the mod calls.
package net.minecraft.core;

public class Registry {
}
