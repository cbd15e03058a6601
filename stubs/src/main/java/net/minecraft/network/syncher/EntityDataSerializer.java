// Stand-in for Minecraft's EntityDataSerializer: a typed marker for a synced-data value kind.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }
}
