// Stand-in for Tensura's ITransformation: effects that are transformations; only one may be active at a time.
package io.github.manasmods.tensura.effect.template;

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

    /** Whether the effect can't go on now because another transformation is on. */
    default boolean failedToActivate(LivingEntity entity, Holder<MobEffect> effect) {
        return isAlreadyTransformed(entity, effect);
    }
}
