// Stand-in: skeleton of net.minecraft.nbt.NbtUtils, filled with the members the mod calls.
package net.minecraft.nbt;

public class NbtUtils {
}
