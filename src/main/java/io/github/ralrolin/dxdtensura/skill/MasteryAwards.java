/*
 * Turns mastery points into a scaled award and grants it to a skill on the server.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.world.entity.LivingEntity;

/**
 * Shared arithmetic for skill mastery awards.
 */
public final class MasteryAwards {
    private MasteryAwards() {}

    /** Computes the award without performing Tensura's eligibility gate. */
    public static double amount(int points, double increment, double multiplier) {
        // Points or a multiplier of zero or less give 0; for example, 2 points with increment 1.5
        // and multiplier 2 give 6.
        if (points <= 0 || multiplier <= 0.0D) return 0.0D;
        return points * increment * multiplier;
    }

    public static void award(ManasSkillInstance instance, LivingEntity owner, int points) {
        // Nothing is awarded client side or when the owner cannot interact with the skill.
        if (owner.level().isClientSide() || !instance.canInteractSkill(owner)) return;
        double perSkill = amount(points, owner.getAttributeValue(TensuraAttributes.ABILITY_MASTERY_GAIN),
                DxDConfig.masteryGainMultiplier());
        if (perSkill > 0.0) instance.addMasteryPoint(owner, perSkill);
    }
}
