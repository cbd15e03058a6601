// Stand-in: skeleton of net.minecraft.nbt.NbtIo, filled with the members the mod calls.
package net.minecraft.nbt;

public class NbtIo {
}
