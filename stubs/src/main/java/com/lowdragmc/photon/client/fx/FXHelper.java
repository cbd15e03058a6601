// Stand-in for Photon's FXHelper: a cache of loaded effects by location; there are no resource packs to load from here.
package com.lowdragmc.photon.client.fx;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class FXHelper {
    private static final Map<ResourceLocation, FX> CACHE = new HashMap<>();

    public static @Nullable FX getFX(ResourceLocation location) {
        return CACHE.get(location);
    }
}
