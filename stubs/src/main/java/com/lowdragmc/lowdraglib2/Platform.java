// Stand-in for LDLib2's Platform: the frozen registry lookup, which only a running game provides.
package com.lowdragmc.lowdraglib2;

import net.minecraft.core.HolderLookup;

import org.jetbrains.annotations.Nullable;

public class Platform {
    // No game runs here, so no registries were ever frozen.
    public static @Nullable HolderLookup.Provider getFrozenRegistry() {
        return null;
    }
}
