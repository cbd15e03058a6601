package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.entity.EmperorDivide;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Half Dimension, in the White Scale Mail only: one Divide on everything in range, nearest first
 * and at most {@link EmperorDivide#HALF_DIMENSION_MAX}, then a cooldown. The armour's overload, if
 * any, waits until every Divide has landed.
 */
public final class HalfDimension {

    private HalfDimension() {
    }

    /** Mode 3. Outside the armour nothing happens and no cooldown is spent. */
    public static DivideAction.Outcome press(ManasSkillInstance instance, ServerPlayer holder) {
        long now = holder.level().getGameTime();
        if (!DivineBreaker.transformed(instance, now)) {
            DivineDividingSkill.actionBar(holder, "message.dxdtensura.divine_breaker.armour_only");
            return DivideAction.Outcome.NONE;
        }
        final DivideAction.Outcome[] total = {DivideAction.Outcome.NONE};
        List<LivingEntity> targets = targets(instance, holder);
        // Each Divide is a one-off, not the holder's chain.
        DivineBreaker.deferOverload(instance, holder, () -> {
            for (LivingEntity target : targets) {
                total[0] = total[0].plus(DivideAction.divide(instance, holder, target, false));
            }
        });
        instance.setCoolDown(DxDConfig.halfDimensionCooldownSeconds(), DivineDividingSkill.MODE_HALF_DIMENSION);
        double radius = DxDConfig.halfDimensionRadius();
        GearEffect.HALF_DIMENSION.playOn(holder, null, (float) radius);
        DxDSounds.playAt(holder, DxDSounds.HALF_DIMENSION);
        Albion.say(holder, AlbionLine.HALF_DIMENSION);
        SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(instance);
        return total[0];
    }

    /** Who may be cut: not the holder's pets, players only where PvP is on, none at its cap. */
    public static boolean eligible(ManasSkillInstance instance, ServerPlayer holder, LivingEntity target) {
        if (!DivideAction.targetable(holder, target)) return false;
        if (target instanceof OwnableEntity pet && holder.getUUID().equals(pet.getOwnerUUID())) return false;
        if (target instanceof Player && !holder.server.isPvpAllowed()) return false;
        return DivideAction.divides(instance, target) < DivideAction.cap(instance, target)
                && !DivideAction.beyond(instance, holder, target);
    }

    /** The eligible within range, nearest first, no more than the limit. */
    public static List<LivingEntity> targets(ManasSkillInstance instance, ServerPlayer holder) {
        double radius = DxDConfig.halfDimensionRadius();
        List<LivingEntity> near = new ArrayList<>(holder.level().getEntitiesOfClass(LivingEntity.class,
                holder.getBoundingBox().inflate(radius),
                e -> e.distanceToSqr(holder) <= radius * radius && eligible(instance, holder, e)));
        near.sort(Comparator.comparingDouble(e -> e.distanceToSqr(holder)));
        return near.subList(0, Math.min(near.size(), EmperorDivide.HALF_DIMENSION_MAX));
    }
}
