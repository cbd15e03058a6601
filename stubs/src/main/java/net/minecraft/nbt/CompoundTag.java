// Stand-in: skeleton of net.minecraft.nbt.CompoundTag, filled with the members the mod calls.
package net.minecraft.nbt;

public class CompoundTag {
}
