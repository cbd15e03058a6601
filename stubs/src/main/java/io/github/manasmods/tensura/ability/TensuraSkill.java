// Stand-in for Tensura's TensuraSkill: mode cycling, magicule cost and the Rest suspension on top of ManasSkill.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class TensuraSkill extends ManasSkill {
    public static final SoundSource ABILITY_SOUND = SoundSource.PLAYERS;

    /** The next mode in press order, wrapping around getModes. */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        int modes = Math.max(1, getModes(instance));
        return Math.floorMod(mode + (reverse ? -1 : 1), modes);
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return "mode_" + mode;
    }

    public Component getModeName(ManasSkillInstance instance, int mode) {
        return Component.translatable("tensura.skill.mode." + getModeId(instance, mode));
    }

    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0;
    }

    @Nullable
    public ResourceLocation getSkillIcon() {
        return null;
    }

    /** Rest suspends every Tensura skill of the entity. */
    @Override
    public boolean canInteractSkill(ManasSkillInstance instance, LivingEntity entity) {
        return !entity.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.REST));
    }
}
