package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDAttachments;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Lifespan debt from Juggernaut Drive and the boosted Divide: stored as player attachments and shown
 * as a transient {@code ADD_MULTIPLIED_TOTAL} max-health modifier plus the shortened-lifespan effect.
 */
public final class LifespanLedger {
    /**
     * One id for the max-health modifier, so each update replaces the earlier one; it is also used
     * to strip any copy left on spiritual health.
     */
    public static final ResourceLocation MODIFIER = ResourceLocation.fromNamespaceAndPath("dxdtensura", "lifespan_debt");

    private LifespanLedger() {}

    public static double debt(Player player) {
        return player.getData(DxDAttachments.LIFESPAN_DEBT);
    }

    /** Debt owed by the boosted Divide, kept apart from Juggernaut's. */
    public static double divideDebt(Player player) {
        return player.getData(DxDAttachments.DIVIDE_DEBT);
    }

    /** Juggernaut Drive can afford its next payment, counting what divides already owe. */
    public static boolean canPay(ServerPlayer player) {
        return JuggernautMath.lifeCanPay(debt(player) + divideDebt(player),
                DxDConfig.juggernautLifespanPercent(), DxDConfig.lifespanFloorPercent());
    }

    /** The boosted Divide can afford its next payment, counting Juggernaut's share. */
    public static boolean canPayDivide(ServerPlayer player) {
        return DividingGearMath.canPay(divideDebt(player), debt(player),
                DxDConfig.boostedDivideLifePercent(), DxDConfig.lifespanFloorPercent());
    }

    /** One boosted Divide payment; starts the recovery clock if it is not already running. */
    public static void payDivide(ServerPlayer player) {
        player.setData(DxDAttachments.DIVIDE_DEBT,
                DividingGearMath.paid(divideDebt(player), DxDConfig.boostedDivideLifePercent()));
        // Only an idle clock is started, so further payments do not push back recovery that is
        // already counting down.
        if (player.getData(DxDAttachments.DIVIDE_HEAL_TICKS) <= 0) {
            player.setData(DxDAttachments.DIVIDE_HEAL_TICKS,
                    DividingGearMath.healTicks(DxDConfig.boostedDivideRecoveryMinutes()));
        }
    }

    /** One Juggernaut payment, clamped to the configured floor. */
    public static void pay(ServerPlayer player) {
        // The configured floor caps the debt; with a floor of 50 and a payment of 10, the debt
        // goes 0.1, 0.2 … and stops at 0.5.
        double cap = DxDConfig.lifespanFloorPercent() / 100.0;
        player.setData(DxDAttachments.LIFESPAN_DEBT,
                Math.min(cap, debt(player) + DxDConfig.juggernautLifespanPercent() / 100.0));
    }

    public static void clear(ServerPlayer player) {
        player.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
        player.setData(DxDAttachments.DIVIDE_DEBT, 0.0);
        player.setData(DxDAttachments.DIVIDE_HEAL_TICKS, 0);
        // Runs at once so the modifier and effect disappear without waiting for the next tick.
        tick(player);
    }

    /**
     * Applies the current debt: draconic races owe nothing, divide debt recovers on its own clock,
     * and the combined {@link DividingGearMath#total} is written to max health and the status effect
     * only when it changed.
     */
    public static void tick(ServerPlayer player) {
        double owed = debt(player);
        double dividePaid = divideDebt(player);
        // The race is only looked up when something is owed.
        if ((owed > 0 || dividePaid > 0) && RaceAPI.getRaceFrom(player).getRace()
                .filter(race -> race.is(Draconic.RACE_TAG)).isPresent()) {
            player.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
            player.setData(DxDAttachments.DIVIDE_DEBT, 0.0);
            player.setData(DxDAttachments.DIVIDE_HEAL_TICKS, 0);
            owed = 0;
            dividePaid = 0;
            Ddraig.say(player, DdraigLine.LIFESPAN_CLEARED);
        }
        // Recovery runs before the total is built, so this tick's modifier reflects any healing.
        dividePaid = heal(player, dividePaid);
        double maxLoss = DividingGearMath.total(dividePaid, owed, DxDConfig.lifespanFloorPercent());
        // the debt no longer touches spiritual health; drop any modifier left there
        AttributeInstance shp = player.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        if (shp != null && shp.getModifier(MODIFIER) != null) shp.removeModifier(MODIFIER);
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            AttributeModifier current = maxHealth.getModifier(MODIFIER);
            if (maxLoss <= 0) {
                if (current != null) maxHealth.removeModifier(MODIFIER);
            } else if (current == null || current.amount() != -maxLoss) {
                maxHealth.addOrUpdateTransientModifier(new AttributeModifier(
                        MODIFIER, -maxLoss, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
            // keep health within the lowered max
            if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
        }
        MobEffectInstance shown = player.getEffect(DxDEffects.SHORTENED_LIFESPAN);
        if (maxLoss <= 0) {
            if (shown != null) player.removeEffect(DxDEffects.SHORTENED_LIFESPAN);
            return;
        }
        // Amplifiers count from zero, so debt level 1 shows as amplifier 0; the max keeps a level
        // of 0 from going negative.
        int level = Math.max(0, JuggernautMath.debtLevel(
                maxLoss, DxDConfig.juggernautLifespanPercent()) - 1);
        if (shown == null || shown.getAmplifier() != level) {
            // Removed first so a lower level can replace a higher one.
            player.removeEffect(DxDEffects.SHORTENED_LIFESPAN);
            // A duration of -1 never runs out; there are no particles, but the icon is shown.
            player.addEffect(new MobEffectInstance(
                    DxDEffects.registered(DxDEffects.SHORTENED_LIFESPAN),
                    -1, level, false, false, true));
        }
    }

    /**
     * Counts down the divide recovery clock and, when it runs out, applies
     * {@link DividingGearMath#healed} to the divide debt.
     */
    private static double heal(ServerPlayer player, double divide) {
        // Divide debt at or below zero is treated as none.
        if (divide <= 0) {
            // nothing owed: reset any leftover clock
            if (player.getData(DxDAttachments.DIVIDE_HEAL_TICKS) != 0)
                player.setData(DxDAttachments.DIVIDE_HEAL_TICKS, 0);
            return 0;
        }
        int ticks = player.getData(DxDAttachments.DIVIDE_HEAL_TICKS);
        // Debt with no clock running starts a fresh clock, and nothing heals this tick.
        if (ticks <= 0) {
            player.setData(DxDAttachments.DIVIDE_HEAL_TICKS,
                    DividingGearMath.healTicks(DxDConfig.boostedDivideRecoveryMinutes()));
            return divide;
        }
        // The countdown reaching zero on this tick triggers the heal below.
        if (--ticks > 0) {
            player.setData(DxDAttachments.DIVIDE_HEAL_TICKS, ticks);
            return divide;
        }
        double healed = DividingGearMath.healed(divide);
        player.setData(DxDAttachments.DIVIDE_DEBT, healed);
        // The clock restarts only while divide debt remains.
        player.setData(DxDAttachments.DIVIDE_HEAL_TICKS, healed > 0
                ? DividingGearMath.healTicks(DxDConfig.boostedDivideRecoveryMinutes()) : 0);
        return healed;
    }
}
