// Stand-in for Minecraft's SavedData: world-wide data saved under a name, with a dirty flag.
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    // The third component is vanilla's DataFixTypes, which is not modelled; callers pass null.
    public record Factory<T extends SavedData>(Supplier<T> constructor,
                                              BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer,
                                              @Nullable Object type) {
    }
}
