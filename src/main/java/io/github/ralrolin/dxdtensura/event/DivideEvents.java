package io.github.ralrolin.dxdtensura.event;

import io.github.ralrolin.dxdtensura.effect.DividedEffect;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.skill.Albion;
import io.github.ralrolin.dxdtensura.skill.AlbionLine;
import io.github.ralrolin.dxdtensura.skill.Cutscene;
import io.github.ralrolin.dxdtensura.skill.DivideAction;
import io.github.ralrolin.dxdtensura.skill.DivideDisplay;
import io.github.ralrolin.dxdtensura.skill.DivineBreaker;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;
import io.github.ralrolin.dxdtensura.skill.DivineWings;
import io.github.ralrolin.dxdtensura.skill.HeavenlyDragons;
import io.github.ralrolin.dxdtensura.skill.SkillCooldowns;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Upkeep and wiring for the Divine Dividing skill: the holder's per-tick
 * state, the breaker's reaction to hits, the Divided effect's modifier sync
 * and Albion's line on a boss kill.
 */
public final class DivideEvents {
    private DivideEvents() {
    }

    /**
     * Per-tick upkeep of the holder: cooldowns, the display values, the
     * cutscene, breaker, wings and holder actions, and once a second the
     * rivalry check.
     */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        Optional<ManasSkillInstance> found = DivineDividingSkill.instanceOf(player);
        // Players without the skill still get the breaker's leftovers cleared every tick.
        if (found.isEmpty()) {
            // no skill: clear whatever the breaker left behind
            DivineBreaker.removeLeftovers(player);
            return;
        }
        ManasSkillInstance instance = found.get();
        // Cooldowns are fitted every tick here, and synced only when fit reports a change.
        if (SkillCooldowns.fit(instance, instance.getSkill().getModes(instance)))
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        long now = player.level().getGameTime();
        // recompute the display every tick; sync only when it changed
        DivideDisplay display = DivideDisplay.compute(instance, player);
        // The display is recomputed each tick but written and synced only when it differs from the
        // stored values. This avoids a sync every tick.
        if (!display.equals(DivideDisplay.read(instance))) {
            display.write(instance);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        }
        Cutscene.tick(instance, player, now);
        DivineBreaker.tick(instance, player, now);
        DivineWings.tick(instance, player, now);
        DivideAction.tickHolder(instance, player, now);
        // Uses the level's game time rather than the player's tickCount, so all holders in a level
        // run the rivalry check in the same tick.
        if (now % 20 == 0)
            HeavenlyDragons.tickRivals(player);
    }

    /** Lets the breaker react to any hit on the holder. */
    public static void onDamagePost(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        DivineDividingSkill.instanceOf(player).ifPresent(instance ->
                DivineBreaker.onHolderHurt(instance, player, event.getSource(), player.getRandom().nextDouble()));
    }

    public static void onEffectAdded(MobEffectEvent.Added event) {
        MobEffectInstance added = event.getEffectInstance();
        // The event's effect instance may be null. The level passed on is amplifier + 1, so
        // amplifier 0 gives level 1.
        if (added == null || added.getEffect().value() != DxDEffects.DIVIDED.get())
            return;
        DividedEffect.sync(event.getEntity(), added.getAmplifier() + 1);
    }

    public static void onEffectRemove(MobEffectEvent.Remove event) {
        if (event.getEffect().value() != DxDEffects.DIVIDED.get())
            return;
        // Removal passes level 0, which clears the Divided modifiers.
        DividedEffect.sync(event.getEntity(), 0);
    }

    public static void onEffectExpired(MobEffectEvent.Expired event) {
        MobEffectInstance expired = event.getEffectInstance();
        // The expired instance may be null. Expiry clears the modifiers just like removal.
        if (expired == null || expired.getEffect().value() != DxDEffects.DIVIDED.get())
            return;
        DividedEffect.sync(event.getEntity(), 0);
    }

    /**
     * Once a second, resyncs the {@link DxDEffects#DIVIDED} modifiers on any
     * entity that has the effect or still carries one of its modifiers, so
     * changes that fired no effect event are caught.
     */
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Server side only. Each entity's own tickCount is used, so the checks are spread across
        // ticks.
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide())
            return;
        if (living.tickCount % 20 != 0)
            return;
        AttributeInstance attack = living.getAttribute(Attributes.ATTACK_DAMAGE);
        AttributeInstance speed = living.getAttribute(Attributes.MOVEMENT_SPEED);
        // A modifier left over after the effect ended still triggers a sync, so it gets cleared.
        boolean modified = (attack != null && attack.getModifier(DividedEffect.ATTACK) != null)
                || (speed != null && speed.getModifier(DividedEffect.SPEED) != null);
        // Most entities have neither the effect nor a modifier, and they return here without a
        // sync.
        if (!modified && !living.hasEffect(DxDEffects.DIVIDED))
            return;
        DividedEffect.sync(living);
    }

    /**
     * Albion speaks when a Divided boss (the {@code c:bosses} tag) is killed
     * by a holder of the skill.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Only bosses that die while still Divided count.
        if (dead.level().isClientSide() || !dead.getType().is(Tags.EntityTypes.BOSSES))
            return;
        if (!dead.hasEffect(DxDEffects.DIVIDED))
            return;
        // getEntity is the causing entity, so a holder's indirect hits count as well as melee
        // hits.
        if (event.getSource().getEntity() instanceof ServerPlayer killer
                && DivineDividingSkill.instanceOf(killer).isPresent())
            Albion.say(killer, AlbionLine.BOSS_DOWN);
    }
}
