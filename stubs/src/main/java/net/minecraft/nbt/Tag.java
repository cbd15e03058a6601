// Stand-in: skeleton of net.minecraft.nbt.Tag, filled with the members the mod calls.
package net.minecraft.nbt;

public class Tag {
}
