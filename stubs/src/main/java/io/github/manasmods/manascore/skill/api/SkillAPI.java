// Stand-in for ManasCore's SkillAPI: the skill registry and the per-entity skill storages.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.registry.registries.Registrar;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private static final ResourceKey<Registry<ManasSkill>> KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore_skill", "skills"));
    private static final Registrar<ManasSkill> REGISTRY = new Registrar<>();
    private static final Map<LivingEntity, Skills> STORAGES = new WeakHashMap<>();

    private SkillAPI() {
    }

    public static Registrar<ManasSkill> getSkillRegistry() {
        return REGISTRY;
    }

    public static ResourceKey<Registry<ManasSkill>> getSkillRegistryKey() {
        return KEY;
    }

    public static synchronized Skills getSkillsFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, Skills::new);
    }
}
