// Stand-in for Tensura's mob effects: registered through a NeoForge DeferredRegister (the host registers EFFECTS).
package io.github.manasmods.tensura.registry.effect;

import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.effect.template.ITransformation;
import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import io.github.manasmods.tensura.race.RaceUtils;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraMobEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "tensura");

    public static final DeferredHolder<MobEffect, MobEffect> REST = plain("rest", MobEffectCategory.NEUTRAL);
    public static final DeferredHolder<MobEffect, MobEffect> MAGIC_INTERFERENCE = plain("magic_interference", MobEffectCategory.HARMFUL);
    public static final DeferredHolder<MobEffect, MobEffect> FRAGILITY = plain("fragility", MobEffectCategory.HARMFUL);
    public static final DeferredHolder<MobEffect, MobEffect> PARALYSIS = plain("paralysis", MobEffectCategory.HARMFUL);
    public static final DeferredHolder<MobEffect, MobEffect> INSTANT_REGENERATION = plain("instant_regeneration", MobEffectCategory.BENEFICIAL);
    public static final DeferredHolder<MobEffect, MobEffect> PHYSICAL_BARRIER = plain("physical_barrier", MobEffectCategory.BENEFICIAL);
    public static final DeferredHolder<MobEffect, MobEffect> MAGIC_BARRIER = plain("magic_barrier", MobEffectCategory.BENEFICIAL);
    public static final DeferredHolder<MobEffect, MobEffect> DRAGON_MODE = register("dragon_mode", TransformationEffect::new);
    public static final DeferredHolder<MobEffect, MobEffect> HOLY_DAMAGE = register("holy_damage", HolyDamageEffect::new);

    private TensuraMobEffects() {
    }

    public static Holder<MobEffect> getReference(DeferredHolder<MobEffect, ? extends MobEffect> effect) {
        return effect;
    }

    private static DeferredHolder<MobEffect, MobEffect> plain(String name, MobEffectCategory category) {
        return register(name, () -> new TensuraMobEffect(category, 0xFFFFFF));
    }

    private static DeferredHolder<MobEffect, MobEffect> register(String name, Supplier<? extends MobEffect> factory) {
        return EFFECTS.register(name, factory);
    }

    /** A transformation such as Dragon Mode. */
    static final class TransformationEffect extends TensuraMobEffect implements ITransformation {
        TransformationEffect() {
            super(MobEffectCategory.BENEFICIAL, 0xFFFFFF);
        }
    }

    /** Each tick hurts entities affected by holy exposure with holy damage, one point per level. */
    static final class HolyDamageEffect extends TensuraMobEffect {
        HolyDamageEffect() {
            super(MobEffectCategory.HARMFUL, 0xFFFFFF);
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (RaceUtils.isAffectedByHolyExposure(entity)) {
                entity.hurt(entity.damageSources().source(TensuraDamageTypes.HOLY_DAMAGE), amplifier + 1);
            }
            return true;
        }
    }
}
