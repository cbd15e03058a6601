// Stand-in for Tensura's TensuraTags: the tag keys the mod names (contents come from data packs).
package io.github.manasmods.tensura.data;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;

public final class TensuraTags {
    private TensuraTags() {
    }

    public static final class MobEffects {
        public static final TagKey<MobEffect> TRANSFORMATION = TagKey.create(Registries.MOB_EFFECT, id("transformation"));
        public static final TagKey<MobEffect> INCURABLE_BY_MILK = TagKey.create(Registries.MOB_EFFECT, id("incurable_by_milk"));

        private MobEffects() {
        }
    }

    public static final class DamageTypes {
        public static final TagKey<DamageType> BYPASS_BARRIER = TagKey.create(Registries.DAMAGE_TYPE, id("bypass_barrier"));
        public static final TagKey<DamageType> IS_PHYSICAL = TagKey.create(Registries.DAMAGE_TYPE, id("is_physical"));

        private DamageTypes() {
        }
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura", path);
    }
}
