package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.ability.skill.unique.ReflectorSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.data.TensuraTags;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.util.SubordinateHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

/**
 * Which of the target's defences a damage source runs into, read from the
 * state Tensura already keeps.
 */
public final class PenetrateDefences {
    private PenetrateDefences() {}

    /** does the hit meet a resistance or a barrier. */
    public static boolean met(LivingEntity target, DamageSource source) {
        return resisted(target, source) || barred(target, source);
    }

    /**
     * a toggled, usable resistance that resists the hit and is not bypassed:
     * nullification needs a bypass level of 2, other resistances 1.
     */
    static boolean resisted(LivingEntity target, DamageSource source) {
        // This is the level before pierce raises it.
        float level = ((TensuraDamageSource) source).tensura$getResistanceBypassLevel();
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(target).getLearnedSkills()) {
            if (!(instance.getSkill() instanceof ResistSkill resist)) continue;
            // An untoggled skill or one with negative mastery does not resist.
            if (!instance.isToggled() || instance.getMastery() < 0) continue;
            if (!instance.canInteractSkill(target)) continue;
            if (!resist.isDamageResisted(target, source, instance)) continue;
            // nullification counts only where it is not disabled
            boolean nullification = resist.getResistType() == ResistSkill.ResistType.NULLIFICATION;
            // Where nullification is disabled, this skill does not count and the loop moves on to
            // the next one.
            if (nullification
                    ? !ResistSkill.isNullificationDisabled(target.level()) && level < 2.0F
                    : level < 1.0F) return true;
        }
        return false;
    }

    /**
     * multilayer barrier, the physical or magic barrier effect matching the
     * hit, a Full Counter against a direct hit, or a Guardian owner.
     */
    static boolean barred(LivingEntity target, DamageSource source) {
        // Full Counter counts below level 1, Guardian below 1.5. Multilayer and effect barriers
        // count at any level.
        float barrier = ((TensuraDamageSource) source).tensura$getBarrierBypassLevel();
        AttributeInstance layers = target.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
        if (layers != null && layers.getValue() > 0 && !source.is(TensuraTags.DamageTypes.BYPASS_BARRIER))
            return true;
        if (TensuraDamageHelper.isPhysicalAttack(source)
                && target.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.PHYSICAL_BARRIER)))
            return true;
        if (TensuraDamageHelper.isTensuraMagic(source)
                && target.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_BARRIER)))
            return true;
        // Full Counter needs a direct entity, so hits with none skip it.
        if (barrier < 1.0F && source.getDirectEntity() != null && fullCounterUp(target))
            return true;
        if (barrier < 1.5F && guarded(target, source)) return true;
        return false;
    }

    /**
     * the target holds Full Counter and its Reflector skill is off cooldown.
     */
    static boolean fullCounterUp(LivingEntity target) {
        // The Reflector instance must be off cooldown for mode 1; without the skill the answer is
        // false.
        return ReflectorSkill.hasFullCounter(target)
                && SkillAPI.getSkillsFrom(target).getSkill(UniqueSkills.REFLECTOR.get())
                        .map(instance -> !instance.onCoolDown(1))
                        .orElse(false);
    }

    /**
     * the target is a subordinate of a player other than the attacker whose
     * Guardian skill is toggled on.
     */
    private static boolean guarded(LivingEntity target, DamageSource source) {
        // A target with no player owner, or whose owner is the attacker, is not guarded.
        if (!(SubordinateHelper.getSubordinateOwner(target) instanceof Player player)
                || player == source.getEntity()) return false;
        return SkillAPI.getSkillsFrom(player).getSkill(UniqueSkills.GUARDIAN.get())
                .map(ManasSkillInstance::isToggled)
                .orElse(false);
    }
}
