// Stand-in for Tensura's defences on the game bus: resistances, barriers and Infinite Regeneration's death save, each yielding to the hit's bypass level.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.data.TensuraTags;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.List;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Bypass levels, as Tensura reads them off the source: resistance level 1 gets past Resistances and
 * turns Nullifications into Resistances, 2 gets past both; barrier level 1 gets past Multilayer
 * Barrier, 1.75 past Infinite Regeneration's death save. The Physical and Magic Barrier effects
 * hold at any level; a type tagged tensura:bypass_barrier goes through every barrier.
 * Simplified: a Resistance that isn't bypassed stops the hit whole (how much of a large hit
 * Tensura lets through isn't modelled), and the barriers don't wear down.
 */
public final class TensuraDefences {
    static final float RESISTANCE_BYPASS = 1.0F;
    static final float NULLIFICATION_BYPASS = 2.0F;
    static final float MULTILAYER_BYPASS = 1.0F;
    static final float DEATH_SAVE_BYPASS = 1.75F;

    private TensuraDefences() {
    }

    /** Tensura's listeners, as its mod constructor adds them to the game bus. */
    public static void register(IEventBus bus) {
        bus.addListener(TensuraDefences::onIncomingDamage);
        bus.addListener(EventPriority.HIGH, TensuraDefences::onDeath);
    }

    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) return;
        DamageSource source = event.getSource();
        if (barred(target, source) || resisted(target, source)) event.setCanceled(true);
    }

    /** A toggled, usable resistance of the target that resists the hit below its bypass level. */
    static boolean resisted(LivingEntity target, DamageSource source) {
        float level = ((TensuraDamageSource) source).tensura$getResistanceBypassLevel();
        for (ManasSkillInstance instance : List.copyOf(SkillAPI.getSkillsFrom(target).getLearnedSkills())) {
            if (!(instance.getSkill() instanceof ResistSkill resist)) continue;
            if (!instance.isToggled() || instance.getMastery() < 0 || !instance.canInteractSkill(target)) continue;
            if (!resist.isDamageResisted(target, source, instance)) continue;
            boolean nullification = resist.getResistType() == ResistSkill.ResistType.NULLIFICATION;
            if (nullification && ResistSkill.isNullificationDisabled(target.level())) continue;
            // Below level 2 a Nullification still holds, at least as a Resistance.
            if (level < (nullification ? NULLIFICATION_BYPASS : RESISTANCE_BYPASS)) return true;
        }
        return false;
    }

    /** Multilayer Barrier's layers, or the barrier effect matching the kind of hit. */
    static boolean barred(LivingEntity target, DamageSource source) {
        if (source.is(TensuraTags.DamageTypes.BYPASS_BARRIER)) return false;
        float level = ((TensuraDamageSource) source).tensura$getBarrierBypassLevel();
        AttributeInstance layers = target.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
        if (layers != null && layers.getValue() > 0 && level < MULTILAYER_BYPASS) return true;
        if (TensuraDamageHelper.isPhysicalAttack(source)
                && target.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.PHYSICAL_BARRIER))) return true;
        return TensuraDamageHelper.isTensuraMagic(source)
                && target.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_BARRIER));
    }

    /**
     * Infinite Regeneration (Instant Regeneration from level II) saves its bearer from a killing
     * hit below the death-save bypass level, leaving one health as a totem does. A kill that
     * bypasses invulnerability (/kill, the void) still kills.
     */
    static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) return;
        DamageSource source = event.getSource();
        MobEffectInstance regeneration = entity.getEffect(
                TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION));
        if (regeneration == null || regeneration.getAmplifier() < 1) return;
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
        if (((TensuraDamageSource) source).tensura$getBarrierBypassLevel() >= DEATH_SAVE_BYPASS) return;
        event.setCanceled(true);
        entity.setHealth(1.0F);
    }
}
