// Stand-in: skeleton of net.minecraft.core.HolderLookup, filled with the members the mod calls.
package net.minecraft.core;

public class HolderLookup {
}
