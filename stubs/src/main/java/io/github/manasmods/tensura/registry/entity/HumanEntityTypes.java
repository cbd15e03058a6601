// Stand-in for Tensura's human entity types: registered through a NeoForge DeferredRegister (the host registers ENTITY_TYPES).
package io.github.manasmods.tensura.registry.entity;

import io.github.manasmods.tensura.entity.human.CloneEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HumanEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "tensura");

    public static final DeferredHolder<EntityType<?>, EntityType<CloneEntity>> CLONE = ENTITY_TYPES.register("clone",
            () -> EntityType.Builder.<CloneEntity>of(CloneEntity::new, MobCategory.CREATURE).sized(0.6F, 1.8F).build("clone"));

    private HumanEntityTypes() {
    }
}
