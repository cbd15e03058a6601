// Stand-in for ManasCore's RaceAPI: the race registry and the per-entity race storages.
package io.github.manasmods.manascore.race.api;

import dev.architectury.registry.registries.Registrar;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class RaceAPI {
    private static final ResourceKey<Registry<ManasRace>> KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore_race", "races"));
    private static final Registrar<ManasRace> REGISTRY = new Registrar<>();
    private static final Map<LivingEntity, Races> STORAGES = new WeakHashMap<>();

    private RaceAPI() {
    }

    public static Registrar<ManasRace> getRaceRegistry() {
        return REGISTRY;
    }

    public static ResourceKey<Registry<ManasRace>> getRaceRegistryKey() {
        return KEY;
    }

    public static synchronized Races getRaceFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, Races::new);
    }
}
