// Stand-in for Minecraft's HolderLookup: only the Provider handle the mod passes to save/load code.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
