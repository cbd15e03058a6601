package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.Tags;

/**
 * The Divine Dividing Balance Breaker lifecycle: countdown, form, per-second upkeep, the strain
 * gauge and its overload, and the crisis trial that can awaken the form for free.
 */
public final class DivineBreaker {

    /**
     * While true, {@link #strain} does not end the breaker on overload; set by
     * {@link #deferOverload}, which checks the overload once after the whole run.
     */
    private static boolean deferring;

    private DivineBreaker() {}

    /** {@code true} while this breaker is transformed. */
    public static boolean transformed(ManasSkillInstance instance, long gameTime) {
        return BreakerState.transformed(instance, gameTime);
    }

    /**
     * The skill's one button. IDLE: form at once when the countdown is zero, otherwise start the
     * countdown. COUNTDOWN: cancel it. TRANSFORMED: a deliberate release.
     */
    public static void press(ManasSkillInstance instance, ServerPlayer player) {
        long now = player.level().getGameTime();
        switch (BreakerState.phase(instance)) {
            case IDLE -> {
                if (!canAffordUpkeep(player)) {
                    DivineDividingSkill.actionBar(player, "message.dxdtensura.breaker.too_poor");
                    return;
                }
                // Trained holders get a shorter countdown.
                int ticks = BreakerMath.countdownTicks(BreakerState.trainedTicks(instance),
                        DxDConfig.breakerCountdownSeconds(),
                        DxDConfig.breakerTrainedCountdownSeconds(),
                        DxDConfig.breakerTrainingMinutes());
                // A countdown of zero or less forms at once and returns before the dirty mark
                // below.
                if (ticks <= 0) {
                    form(instance, player, false);
                    return;
                } else {
                    BreakerState.startCountdown(instance, now, ticks);
                    // Seconds shown round up: 41 ticks reads 3, 40 ticks reads 2.
                    DivineDividingSkill.actionBar(player, "message.dxdtensura.breaker.countdown", (ticks + 19) / 20);
                }
            }
            case COUNTDOWN -> {
                BreakerState.cancelCountdown(instance);
                DivineDividingSkill.actionBar(player, "message.dxdtensura.breaker.cancelled");
            }
            case TRANSFORMED -> end(instance, player, EndReason.CHOICE);
            default -> {
            }
        }
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /** Every entry into the form goes through the cutscene; {@code free} marks a crisis-trial form. */
    private static boolean form(ManasSkillInstance instance, ServerPlayer player, boolean free) {
        return Cutscene.playDivineBreaker(instance, player, free);
    }

    /** Whether the breaker can be put up right now. */
    public static boolean canActivate(ManasSkillInstance instance, ServerPlayer player) {
        boolean poor = !canAffordUpkeep(player);
        if (poor || !DivideState.summoned(instance) || !instance.canInteractSkill(player)
                || DxDEffects.DIVINE_BALANCE_BREAKER.get()
                .failedToActivate(player, DxDEffects.DIVINE_BALANCE_BREAKER)) {
            if (poor) {
                DivineDividingSkill.actionBar(player, "message.dxdtensura.breaker.too_poor");
            }
            // Any refusal also cancels a pending countdown.
            BreakerState.cancelCountdown(instance);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
            return false;
        }
        return true;
    }

    /**
     * Put the breaker up. {@code free} = a crisis-trial form, which also heals the holder by the
     * configured crisis-heal percentage.
     */
    public static boolean activate(ManasSkillInstance instance, ServerPlayer player, boolean free) {
        return activate(instance, player, free, true);
    }

    /**
     * {@link #activate} with the transform sound optional ({@code withClip=false} when the caller
     * plays it itself).
     */
    public static boolean activate(ManasSkillInstance instance, ServerPlayer player, boolean free,
            boolean withClip) {
        long now = player.level().getGameTime();
        if (!canActivate(instance, player)) {
            return false;
        }
        BreakerState.transform(instance, now);
        BreakerState.heartbeat(instance, now);
        DivineBreakerState.clear(instance); // a fresh form starts with a fresh gauge
        if (free) {
            // The crisis heal runs only after canActivate passes, so a refused free form heals
            // nothing.
            player.setHealth(BreakerMath.crisisHealth(player.getHealth(), player.getMaxHealth(),
                    DxDConfig.breakerCrisisHealPercent()));
        }
        // Duration -1 is infinite. Ambient and particles are off, the icon shows. Losing this
        // effect while transformed ends the form as REMOVED.
        player.addEffect(new MobEffectInstance(DxDEffects.registered(DxDEffects.DIVINE_BALANCE_BREAKER),
                -1, 0, false, false, true));
        BreakerStats.applyStats(player);
        DivideAction.retime(instance, now);
        if (withClip) {
            DxDSounds.playOn(player, DxDSounds.DIVINE_BALANCE_BREAKER_SHORT);
        }
        GearEffect.DIVINE_ARMOUR_FORM.playOn(player);
        DivineDividingSkill.actionBar(player, "message.dxdtensura.divine_breaker.activated");
        DivideDisplay.compute(instance, player).write(instance);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        return true;
    }

    /** Why the breaker ended; shapes the message and the cooldown. */
    public enum EndReason {
        CHOICE,    // the player released it
        TIME_UP,   // maximum duration reached
        DRY,       // magicule could not cover the upkeep
        OVERLOAD,  // the strain gauge reached capacity
        DEATH,     // the holder died
        REMOVED,   // the marker effect is gone or failed
        SUSPENDED  // the skill can no longer be used
    }

    /**
     * Let the breaker go. A pending countdown is simply cancelled; a transformed breaker is ended,
     * its cooldown set, and an exhausted end (dry or overload) weakens and slows the holder.
     */
    public static void end(ManasSkillInstance instance, ServerPlayer player, EndReason reason) {
        // Only a countdown or a live form has anything to end; any other phase returns with no
        // cooldown, sound or message.
        BreakerState.Phase phase = BreakerState.phase(instance);
        if (phase == BreakerState.Phase.COUNTDOWN) {
            BreakerState.cancelCountdown(instance);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
            return;
        }
        if (phase != BreakerState.Phase.TRANSFORMED) {
            return;
        }
        // Releasing while nearly out of magicule counts as running dry.
        if (reason == EndReason.CHOICE && nearlyDry(player)) {
            // The reason changes before longEnd is computed, so a converted release no longer
            // counts as a choice there and also takes the exhausted path.
            reason = EndReason.DRY;
        }
        DxDTensura.LOGGER.info("[dxdtensura] Divine Dividing Balance Breaker ended for {}: {}",
                player.getGameProfile().getName(), reason);

        // Computed before the cleanup below resets the start tick.
        boolean longEnd = BreakerMath.longEnd(reason == EndReason.TIME_UP, reason == EndReason.CHOICE,
                player.level().getGameTime() - BreakerState.startTick(instance),
                DxDConfig.breakerShortEndSeconds());

        // DRY and OVERLOAD select the exhausted cooldown setting and add weakness and slowness
        // below.
        final boolean exhausted = reason == EndReason.DRY || reason == EndReason.OVERLOAD;
        BreakerState.end(instance);
        DivineBreakerState.clear(instance); // the gauge vanishes with the form
        DivideAction.retime(instance, player.level().getGameTime());
        DxDSounds.playAt(player, reason == EndReason.OVERLOAD
                ? DxDSounds.DIVINE_OVERLOAD : DxDSounds.SCALE_MAIL_SHATTER);
        GearEffect.DIVINE_ARMOUR_SHATTER.playOn(player);
        player.removeEffect(DxDEffects.DIVINE_BALANCE_BREAKER);
        BreakerStats.removeStats(player);
        instance.setCoolDown(BreakerMath.endCooldownSeconds(false, exhausted,
                longEnd ? DxDConfig.divineBreakerLongCooldownSeconds() : DxDConfig.breakerEndCooldownSeconds(),
                DxDConfig.breakerExhaustedCooldownSeconds(), 0), DivineDividingSkill.MODE_BALANCE_BREAKER);

        if (exhausted) {
            // Seconds to ticks at 20 per second; both debuffs are level I, amplifier 0.
            int ticks = DxDConfig.breakerExhaustionSeconds() * 20;
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ticks, 0));
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 0));
            DivineDividingSkill.actionBar(player, reason == EndReason.OVERLOAD
                    ? "message.dxdtensura.divine_breaker.overloaded" : "message.dxdtensura.breaker.shattered");
            if (reason == EndReason.OVERLOAD) {
                Albion.say(player, AlbionLine.OVERLOAD);
            }
        } else if (reason != EndReason.DEATH) {
            DivineDividingSkill.actionBar(player, "message.dxdtensura.breaker.released");
        }
        DivideDisplay.compute(instance, player).write(instance);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /**
     * Per-tick housekeeping: IDLE removes leftovers, COUNTDOWN forms when the countdown ends,
     * TRANSFORMED runs the form's heartbeat.
     */
    public static void tick(ManasSkillInstance instance, ServerPlayer player, long now) {
        switch (BreakerState.phase(instance)) {
            case COUNTDOWN -> {
                if (now >= BreakerState.countdownEnd(instance)) {
                    form(instance, player, false);
                }
            }
            case TRANSFORMED -> tickTransformed(instance, player, now);
            case IDLE -> {
                // A marker effect while IDLE belongs to no live form, so it and its stats are
                // stripped.
                if (player.hasEffect(DxDEffects.DIVINE_BALANCE_BREAKER)) {
                    removeLeftovers(player);
                }
            }
            default -> {
            }
        }
    }

    /** The TRANSFORMED-phase heartbeat: end conditions, per-second upkeep, training and the strain vent. */
    private static void tickTransformed(ManasSkillInstance instance, ServerPlayer player, long now) {
        // Death is tested first so a dying holder ends as DEATH, which shows no release message,
        // rather than under a later reason.
        if (player.isDeadOrDying()) {
            end(instance, player, EndReason.DEATH);
            return;
        }
        if (!instance.canInteractSkill(player)) {
            end(instance, player, EndReason.SUSPENDED);
            return;
        }
        if (!player.hasEffect(DxDEffects.DIVINE_BALANCE_BREAKER)
                || DxDEffects.DIVINE_BALANCE_BREAKER.get()
                .failedToActivate(player, DxDEffects.DIVINE_BALANCE_BREAKER)) {
            end(instance, player, EndReason.REMOVED);
            return;
        }
        long start = BreakerState.startTick(instance);
        if (BreakerMath.timeUp(now, start, DxDConfig.breakerMaxSeconds())) {
            end(instance, player, EndReason.TIME_UP);
            return;
        }
        // Stamped before the once-per-second gate, so every transformed tick records a heartbeat,
        // not only the paying ones.
        BreakerState.heartbeat(instance, now);

        // Upkeep, training and the vent run once per second.
        if (now <= start || (now - start) % 20L != 0L) {
            // Off-second ticks, and the forming tick where now equals start, only reapply stats.
            // With start at tick 1000 the once-per-second work runs at 1020, 1040 and so on.
            BreakerStats.applyStats(player);
            return;
        }
        // Infinite materials skip upkeep entirely, matching canAffordUpkeep and nearlyDry.
        if (!player.hasInfiniteMaterials()) {
            double cost = BreakerMath.upkeep(EnergyHelper.getMaxMagicule(player),
                    DxDConfig.breakerUpkeepPercent());
            // The cost > 0 guard keeps a zero upkeep percentage from ever ending the form as DRY.
            if (cost > 0.0 && EnergyHelper.isOutOfEnergy(player, 0.0, cost)) {
                end(instance, player, EndReason.DRY);
                return;
            }
        }
        // Training grows by 20 ticks per paid second, capped at the configured minutes times 1200
        // ticks; 10 minutes caps at 12000.
        BreakerState.addTrained(instance, 20L,
                DxDConfig.breakerTrainingMinutes() * 1200L);
        // The sound pulses only every other second, and it reads the strain from before this
        // second's vent; the gauge itself vents every second below.
        boolean vent = DivineBreakerMath.ventPulse(DivineBreakerState.strain(instance), now - start);
        if (vent) {
            GearEffect.DIVIDE_VENT.playOn(player);
        }
        vent(instance, player);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        BreakerStats.applyStats(player);
    }

    /** The passive self-vent: bleeds a slice of the capacity off the gauge each second. */
    private static void vent(ManasSkillInstance instance, ServerPlayer player) {
        double strain = DivineBreakerState.strain(instance);
        if (strain <= 0.0) {
            return;
        }
        double vented = DivineBreakerMath.vented(strain, capacity(player),
                DxDConfig.strainVentPercent());
        DivineBreakerState.setStrain(instance, vented);
        // Clearing the warn latch lets the alert fire again on the next build-up.
        if (DivineBreakerState.warned(instance)
                && !DivineBreakerMath.pastWarning(vented, capacity(player),
                DxDConfig.strainWarnPercent())) {
            DivineBreakerState.setWarned(instance, false);
        }
    }

    /**
     * Bank an overflow onto the strain gauge, warn at the threshold, and shatter on overload.
     */
    public static void strain(ManasSkillInstance instance, ServerPlayer player, double overflow) {
        // Overflow is never banked outside the form, so a countdown or idle holder drops it.
        if (overflow <= 0.0 || !transformed(instance, player.level().getGameTime())) {
            return;
        }
        double capacity = capacity(player);
        double strain = DivineBreakerState.strain(instance) + overflow;
        // Infinite materials hold the gauge at capacity and never overload.
        if (player.hasInfiniteMaterials()) {
            strain = Math.min(strain, capacity);
        }
        DivineBreakerState.setStrain(instance, strain);

        // The latch makes the strain alert fire once per build-up; vent clears it once the gauge
        // drops back under the warning line.
        if (DivineBreakerMath.pastWarning(strain, capacity, DxDConfig.strainWarnPercent())
                && !DivineBreakerState.warned(instance)) {
            DivineBreakerState.setWarned(instance, true);
            Albion.say(player, AlbionLine.STRAIN);
        }
        // Marked dirty before the overload check, which may end the form and clear the gauge.
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        // While a deferOverload run is active the shatter waits, so several overflows in one run
        // can carry the gauge past capacity before a single OVERLOAD end.
        if (!deferring && !player.hasInfiniteMaterials() && DivineBreakerMath.overloaded(strain, capacity)) {
            end(instance, player, EndReason.OVERLOAD);
        }
    }

    /**
     * Run {@code divides} with the overload shatter deferred, then check the overload once. The
     * flag is restored in a {@code finally}.
     */
    public static void deferOverload(ManasSkillInstance instance, ServerPlayer player, Runnable divides) {
        // Save and restore the old flag instead of clearing it, so a nested call leaves the outer
        // run still deferred. Only the outermost call, where outer is false, makes the final
        // overload check below.
        boolean outer = deferring;
        deferring = true;
        try {
            // Every strain call made in here banks its overflow but skips the shatter, so a whole
            // batch of divides lands before the form can end.
            divides.run();
        } finally {
            deferring = outer;
        }
        // The same gate as {@link #strain}.
        if (!outer && !player.hasInfiniteMaterials() && transformed(instance, player.level().getGameTime())
                && DivineBreakerMath.overloaded(DivineBreakerState.strain(instance), capacity(player))) {
            end(instance, player, EndReason.OVERLOAD);
        }
    }

    /** The strain capacity: max magicule plus max aura, times the config %. */
    static double capacity(LivingEntity player) {
        // Both pools feed the gauge: 8000 magicule plus 2000 aura at 5% gives 500.
        return DivineBreakerMath.strainCapacity(EnergyHelper.getMaxMagicule(player) + EnergyHelper.getMaxAura(player),
                DxDConfig.strainCapacityPercent());
    }

    /**
     * The crisis trial: when the near-dead holder is hurt by a worthy dividing foe, roll once per
     * attacker. A win awakens the breaker and forms it for free; a loss counts a miss.
     */
    public static void onHolderHurt(ManasSkillInstance instance, ServerPlayer player,
                                    DamageSource source, double roll) {
        long now = player.level().getGameTime();
        // No trial once awakened, while transformed, with no divide summoned, when the skill
        // cannot be used, or below the base-form mastery share.
        if (BreakerState.awakened(instance) || transformed(instance, now) || !DivideState.summoned(instance)
                || !instance.canInteractSkill(player)
                || !DivineBreakerMath.crisisEligible(instance.getMastery(), instance.getMaxMastery(),
                DxDConfig.baseFormMasteryPercent())) {
            return;
        }
        if (!BreakerMath.isCrisis(player.getHealth(), player.getMaxHealth(),
                DxDConfig.breakerCrisisHealthPercent())) {
            return;
        }
        // Only a living attacker other than the holder counts; damage with no living source never
        // rolls.
        if (!(source.getEntity() instanceof LivingEntity attacker) || attacker == player) {
            return;
        }
        UUID id = attacker.getUUID();
        // The attacker counts as dividing if it is this skill's divide target or carries the
        // Divided effect.
        boolean dividing = id.equals(DivideState.target(instance))
                || attacker.hasEffect(DxDEffects.DIVIDED);
        if (!dividing) {
            return;
        }
        // One roll per attacker.
        if (id.equals(DivineBreakerState.rolledFor(instance))) {
            return;
        }
        boolean playerOrBoss = attacker instanceof Player
                || attacker.getType().is(Tags.EntityTypes.BOSSES);
        if (!BreakerMath.worthy(playerOrBoss, EnergyHelper.getMaxEP(attacker),
                EnergyHelper.getMaxEP(player), DxDConfig.breakerWorthyEpPercent())) {
            return;
        }
        // The roll is stamped only after the worthiness check, so unworthy hits never use up an
        // attacker's roll. Only the latest attacker is remembered, so a different foe in between
        // lets the first one be rolled for again.
        DivineBreakerState.setRolledFor(instance, id);
        // The win chance depends on recorded misses; a roll strictly below it wins.
        if (roll < BreakerMath.crisisChance(BreakerState.misses(instance),
                DxDConfig.breakerCrisisBaseChance(), DxDConfig.breakerCrisisChanceStep())) {
            BreakerState.awaken(instance);
            DivideDisplay.compute(instance, player).write(instance);
            Albion.say(player, AlbionLine.AWAKENING);
            form(instance, player, true);
        } else {
            BreakerState.addMiss(instance);
            Albion.say(player, AlbionLine.NOT_YET);
        }
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /** Whether the player's magicule is nearly down to one upkeep payment. */
    private static boolean nearlyDry(ServerPlayer player) {
        if (player.hasInfiniteMaterials()) {
            return false; // infinite materials never pay upkeep
        }
        double cost = BreakerMath.upkeep(EnergyHelper.getMaxMagicule(player),
                DxDConfig.breakerUpkeepPercent());
        return BreakerMath.nearlyDry(TensuraStorages.getExistenceFrom(player).getMagicule(), cost);
    }

    /** Can the player pay at least one second of upkeep? */
    private static boolean canAffordUpkeep(ServerPlayer player) {
        // One second of upkeep is enough to start, the same cost tickTransformed charges each
        // second.
        return player.hasInfiniteMaterials()
                || TensuraStorages.getExistenceFrom(player).getMagicule()
                >= BreakerMath.upkeep(EnergyHelper.getMaxMagicule(player), DxDConfig.breakerUpkeepPercent());
    }

    /** Drop any leftover breaker effect and its stats. */
    public static void removeLeftovers(ServerPlayer player) {
        if (player.hasEffect(DxDEffects.DIVINE_BALANCE_BREAKER)) {
            player.removeEffect(DxDEffects.DIVINE_BALANCE_BREAKER);
            BreakerStats.removeStats(player);
        }
    }

}
