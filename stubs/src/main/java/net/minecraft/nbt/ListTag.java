// Stand-in: skeleton of net.minecraft.nbt.ListTag, filled with the members the mod calls.
package net.minecraft.nbt;

public class ListTag {
}
