// Stand-in for Tensura's damage types: the keys, and a helper building an indirect source from the level's registry.
package io.github.manasmods.tensura.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class TensuraDamageTypes {
    public static final ResourceKey<DamageType> HOLY_DAMAGE = key("holy_damage");
    public static final ResourceKey<DamageType> MAGIC_GENERIC = key("magic_generic");

    private TensuraDamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", name));
    }

    public static DamageSource getIndirectEntityDamageSource(Level level, ResourceKey<DamageType> type,
                                                             @Nullable Entity owner, @Nullable Entity direct) {
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(type),
                direct, owner);
    }
}
