// Stand-in: skeleton of net.minecraft.nbt.NbtAccounter, filled with the members the mod calls.
package net.minecraft.nbt;

public class NbtAccounter {
}
