// Stand-in for Tensura's dimension keys.
package io.github.manasmods.tensura.registry.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class TensuraDimensions {
    public static final ResourceKey<Level> HELL = key("hell");
    public static final ResourceKey<Level> BOSS_AREA = key("boss_area");

    private TensuraDimensions() {
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("tensura", path));
    }
}
