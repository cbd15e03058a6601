// Stand-in for Photon's FXHelper: loads an effect from assets/<namespace>/fx/<path>.fx (the compressed NBT FX.serializeNBT writes) and keeps it by location.
package com.lowdragmc.photon.client.fx;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class FXHelper {
    private static final Map<ResourceLocation, FX> CACHE = new HashMap<>();

    /** Null only when no such file exists. */
    public static @Nullable FX getFX(ResourceLocation location) {
        return CACHE.computeIfAbsent(location, FXHelper::load);
    }

    private static @Nullable FX load(ResourceLocation location) {
        String file = "assets/" + location.getNamespace() + "/fx/" + location.getPath() + ".fx";
        try (InputStream in = FXHelper.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return null;
            FX fx = new FX();
            fx.setFxLocation(location);
            fx.deserializeNBT(null, NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
            return fx;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
