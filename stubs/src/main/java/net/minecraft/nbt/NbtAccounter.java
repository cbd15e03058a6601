// Stand-in for Minecraft's NbtAccounter: a byte budget for reading NBT; the mod only uses the unlimited one.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
