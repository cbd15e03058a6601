// Stand-in for Tensura's ITransformation: effects that are transformations; only one may be active at a time, and Magic Interference II or higher stops them.
package io.github.manasmods.tensura.effect.template;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public interface ITransformation {
    /** Whether another transformation than the given one is already active on the entity. */
    default boolean isAlreadyTransformed(LivingEntity entity, Holder<MobEffect> effect) {
        for (MobEffectInstance active : entity.getActiveEffects()) {
            Holder<MobEffect> other = active.getEffect();
            if (other.value() != effect.value() && other.value() instanceof ITransformation) return true;
        }
        return false;
    }

    /** Whether the effect can't go on now: Magic Interference at level II or higher, or another transformation is on. */
    default boolean failedToActivate(LivingEntity entity, Holder<MobEffect> effect) {
        MobEffectInstance interference = entity.getEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE));
        if (interference != null && interference.getAmplifier() >= 1) return true;
        return isAlreadyTransformed(entity, effect);
    }
}
