// Stand-in for Tensura's TensuraMobEffect: a plain MobEffect, plus the helper that applies an effect from a skill.
package io.github.manasmods.tensura.effect.template;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class TensuraMobEffect extends MobEffect {
    public TensuraMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    /** Applies the effect; the answer is whether the target took it. */
    public static boolean addEffect(LivingEntity target, MobEffectInstance instance, @Nullable Entity source,
                                    @Nullable ManasSkill skill, int level) {
        return target.addEffect(instance);
    }
}
