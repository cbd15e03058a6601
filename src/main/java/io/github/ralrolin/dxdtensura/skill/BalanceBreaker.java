package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.Tags;

/**
 * The Balance Breaker state machine: countdown, the transformation, the
 * choice to end, and every way it can end by itself.
 */
public final class BalanceBreaker {

    private BalanceBreaker() {
    }

    /** Why the form ended — the message shown and the cooldown given depend on it. */
    public enum EndReason {
        /** The wielder ended it by choice. */
        CHOICE,
        /** The time ceiling was reached. */
        TIME_UP,
        /** The magicule ran dry. */
        DRY,
        /** The wielder died. */
        DEATH,
        /** The form's effect is gone or can no longer hold. */
        REMOVED,
        /** The wielder can no longer use the skill. */
        SUSPENDED,
        /** The Juggernaut Drive takes over. */
        JUGGERNAUT
    }

    // ---- the hotkey —————————————————————————————————————————————

    /**
     * What the boosted-gear hotkey does in the current phase.
     */
    public static void press(ManasSkillInstance instance, ServerPlayer player) {
        // Read once so the countdown start and its end tick share the same game time.
        long now = player.level().getGameTime();
        // A primed Juggernaut Drive takes the hotkey before the Balance Breaker phase is looked
        // at. The early return also skips the dirty mark at the end of this method.
        if (JuggernautState.phase(instance) == JuggernautState.Phase.PRIMED) {
            Cutscene.playJuggernaut(instance, player, now);
            return;
        }
        switch (BreakerState.phase(instance)) {
            case IDLE -> {
                // A player who cannot pay one upkeep step gets no countdown. State is unchanged,
                // so no dirty mark is needed.
                if (!canAffordUpkeep(player)) {
                    BoostedGearSkill.actionBar(player, "message.dxdtensura.breaker.too_poor");
                    return;
                }
                // The Bargain voids the shortening from training
                long trained = BargainState.early(instance) ? 0 : BreakerState.trainedTicks(instance);
                // Training shortens the countdown. With the Bargain, zero trained ticks always
                // gives the untrained length.
                int ticks = BreakerMath.countdownTicks(trained,
                        DxDConfig.breakerCountdownSeconds(), DxDConfig.breakerTrainedCountdownSeconds(),
                        DxDConfig.breakerTrainingMinutes());
                // A countdown of zero or fewer ticks transforms at once, by the same cutscene call
                // the countdown makes when it runs out.
                if (ticks <= 0) {
                    Cutscene.playBalanceBreaker(instance, player, false);
                    return;
                }
                BreakerState.startCountdown(instance, now, ticks);
                // (ticks + 19) / 20 rounds up to whole seconds: 20 ticks show 1, 21 ticks show 2,
                // and 1 tick shows 1.
                BoostedGearSkill.actionBar(player, "message.dxdtensura.breaker.countdown", (ticks + 19) / 20);
            }
            case COUNTDOWN -> {
                BreakerState.cancelCountdown(instance); // no cooldown
                BoostedGearSkill.actionBar(player, "message.dxdtensura.breaker.cancelled");
            }
            // end may still turn this CHOICE into DRY when the magicule is nearly gone.
            case TRANSFORMED -> end(instance, player, EndReason.CHOICE);
        }
        // The countdown start and the cancel both change state and reach this line. The early
        // returns above do not.
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    // ---- activation —————————————————————————————————————————————

    /**
     * Whether the form can start now. On failure it cancels a running
     * countdown and tells the player if the upkeep is unaffordable.
     */
    public static boolean canActivate(ManasSkillInstance instance, ServerPlayer player) {
        // Kept apart so that only the upkeep failure is told to the player; the other failures are
        // silent. The effect's failedToActivate is asked only once every cheaper check has passed.
        boolean poor = !canAffordUpkeep(player);
        if (poor
                || !BoostState.summoned(instance)
                || !instance.canInteractSkill(player)
                || DxDEffects.BALANCE_BREAKER.get()
                        .failedToActivate(player, DxDEffects.BALANCE_BREAKER)) {
            if (poor) {
                BoostedGearSkill.actionBar(player, "message.dxdtensura.breaker.too_poor");
            }
            // any of these ends an in-progress countdown without a cooldown
            BreakerState.cancelCountdown(instance);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
            return false;
        }
        return true;
    }

    /** Transforms, calling out the form's name. */
    public static boolean activate(ManasSkillInstance instance, ServerPlayer player, boolean free) {
        // A plain activation always calls out the form's name.
        return activate(instance, player, free, true);
    }

    /**
     * call only decides the spoken name. The armour sound, particles and message always play.
     */
    public static boolean activate(ManasSkillInstance instance, ServerPlayer player,
            boolean free, boolean call) {
        long now = player.level().getGameTime();
        if (!canActivate(instance, player)) {
            return false;
        }
        // A running explosion is turned into charging. A gear that is not boosting starts
        // boosting. A gear already boosting is left as it is.
        if (BoostState.exploding(instance)) {
            BoostState.explosionToCharging(instance, now);
        } else if (!BoostState.boosting(instance)) {
            BoostState.startBoosting(instance, now);
        }
        // The heartbeat is stamped on the same tick as the transformation.
        BreakerState.transform(instance, now);
        BreakerState.heartbeat(instance, now);
        // Only a free activation updates the body strain and resets health through crisisHealth.
        if (free) {
            BodyStrain.update(player, instance);
            player.setHealth(BreakerMath.crisisHealth(
                    player.getHealth(), player.getMaxHealth(), DxDConfig.breakerCrisisHealPercent()));
        }
        // A duration of -1 never runs out. The effect lasts until removed, and tickTransformed
        // ends the form with REMOVED once it is gone.
        player.addEffect(new MobEffectInstance(
                DxDEffects.registered(DxDEffects.BALANCE_BREAKER), -1, 0, false, false, true));
        BreakerStats.apply(player, instance);
        if (call) {
            DxDSounds.playAt(player, DxDSounds.BALANCE_BREAKER);
        }
        DxDSounds.playAt(player, DxDSounds.ARMOUR_FORM);
        GearEffect.ARMOUR_FORM.playOn(player);
        BoostedGearSkill.actionBar(player, "message.dxdtensura.breaker.activated");
        DdraigState.clearWarnings(instance);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        Ddraig.say(player, DdraigLine.SCALE_MAIL);
        return true;
    }

    // ---- ending —————————————————————————————————————————————————

    /** @param reason why it ends — the message and cooldown follow from it */
    public static void end(ManasSkillInstance instance, ServerPlayer player, EndReason reason) {
        // the Juggernaut Drive ends its own way
        if (JuggernautDrive.inDragon(instance)) {
            // Only DEATH and SUSPENDED keep their meaning for the dragon. Every other reason,
            // CHOICE and TIME_UP included, becomes INTERFERENCE.
            JuggernautDrive.EndReason dragonReason = switch (reason) {
                case DEATH -> JuggernautDrive.EndReason.DEATH;
                case SUSPENDED -> JuggernautDrive.EndReason.SUSPENDED;
                default -> JuggernautDrive.EndReason.INTERFERENCE;
            };
            JuggernautDrive.end(instance, player, dragonReason);
            return;
        }
        BreakerState.Phase phase = BreakerState.phase(instance);
        if (phase == BreakerState.Phase.COUNTDOWN) {
            // no cooldown
            BreakerState.cancelCountdown(instance);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
            return;
        }
        // IDLE has nothing to end: no message, no cooldown, no dirty mark.
        if (phase != BreakerState.Phase.TRANSFORMED) {
            return;
        }
        // Ending by choice with the magicule nearly gone counts as running dry, with its cooldown
        // and exhaustion.
        if (reason == EndReason.CHOICE && nearlyDry(player)) {
            reason = EndReason.DRY;
        }
        // Logged after the CHOICE to DRY change, so the log shows the reason that is acted on.
        DxDTensura.LOGGER.info("[dxdtensura] Balance Breaker ended for {}: {}",
                player.getGameProfile().getName(), reason);
        // Both are read before BreakerState.end, so they see the form that is ending.
        boolean early = BargainState.early(instance);
        boolean sustained = BreakerMath.longEnd(reason == EndReason.TIME_UP, reason == EndReason.CHOICE,
                player.level().getGameTime() - BreakerState.startTick(instance), DxDConfig.breakerShortEndSeconds());

        // A Juggernaut Drive takeover does not shatter the armour and gives no cooldown.
        BreakerState.end(instance);
        boolean juggernaut = reason == EndReason.JUGGERNAUT;
        if (!juggernaut) {
            GearEffect.ARMOUR_SHATTER.playOn(player);
            DxDSounds.playAt(player, DxDSounds.SCALE_MAIL_SHATTER);
        }
        // The effect and the stats go for every reason, the Juggernaut takeover included.
        player.removeEffect(DxDEffects.BALANCE_BREAKER);
        BreakerStats.remove(player, instance);
        // with any boost left the gear is released; an empty one is reset
        if (BoostState.stacks(instance) > 0 || BoostState.half(instance)) {
            BoostedGearSkill.release(instance, player);
        } else {
            BoostState.reset(instance);
        }
        // A takeover stops here, after the gear is released or reset: no cooldown and no message.
        if (juggernaut) {
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
            return;
        }

        // A sustained form starts from the long cooldown. endCooldownSeconds may then replace it
        // for a dry end or an early Bargain form.
        int seconds = sustained
                ? DxDConfig.breakerLongCooldownSeconds()
                : DxDConfig.breakerEndCooldownSeconds();
        seconds = BreakerMath.endCooldownSeconds(early, reason == EndReason.DRY, seconds,
                DxDConfig.breakerExhaustedCooldownSeconds(), DxDConfig.bargainCooldownSeconds());
        if (reason == EndReason.DRY) {
            instance.setCoolDown(seconds, BoostedGearSkill.MODE_BALANCE_BREAKER);
            // Seconds to ticks. For example, 30 seconds give 600 ticks of Weakness and Slowness at
            // level I (amplifier 0).
            int ticks = DxDConfig.breakerExhaustionSeconds() * 20;
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ticks, 0));
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 0));
            BoostedGearSkill.actionBar(player, "message.dxdtensura.breaker.shattered");
            Ddraig.say(player, DdraigLine.TOO_FAR);
        } else {
            instance.setCoolDown(seconds, BoostedGearSkill.MODE_BALANCE_BREAKER);
            // A death ends without the released message.
            if (reason != EndReason.DEATH) {
                BoostedGearSkill.actionBar(player, "message.dxdtensura.breaker.released");
            }
        }
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    // ---- the ticks ——————————————————————————————————————————————

    /** Per-tick driver for the phase machine. */
    public static void tick(ManasSkillInstance instance, ServerPlayer player, long now) {
        switch (BreakerState.phase(instance)) {
            case IDLE -> {
                // the form's effect does not outlive the form
                if (player.hasEffect(DxDEffects.BALANCE_BREAKER)) {
                    player.removeEffect(DxDEffects.BALANCE_BREAKER);
                    BreakerStats.remove(player, instance);
                }
            }
            case COUNTDOWN -> {
                // The countdown ends by the same cutscene call as an immediate start in press.
                if (now >= BreakerState.countdownEnd(instance)) {
                    Cutscene.playBalanceBreaker(instance, player, false);
                }
            }
            case TRANSFORMED -> tickTransformed(instance, player, now);
        }
    }

    /** Upkeep, the ceiling, scaling — and every condition that ends the form. */
    private static void tickTransformed(ManasSkillInstance instance, ServerPlayer player, long now) {
        // Death is checked first, so a dying wielder ends with DEATH and not with SUSPENDED or
        // REMOVED.
        if (player.isDeadOrDying()) {
            end(instance, player, EndReason.DEATH);
            return;
        }
        // in the Juggernaut Drive only spectating suspends it
        if (!instance.canInteractSkill(player)
                && (!JuggernautDrive.inDragon(instance) || player.isSpectator())) {
            end(instance, player, EndReason.SUSPENDED);
            return;
        }
        // A missing effect, or one that can no longer hold, ends the form.
        if (!player.hasEffect(DxDEffects.BALANCE_BREAKER)
                || DxDEffects.BALANCE_BREAKER.get()
                        .failedToActivate(player, DxDEffects.BALANCE_BREAKER)) {
            end(instance, player, EndReason.REMOVED);
            return;
        }
        long start = BreakerState.startTick(instance);
        int maxSeconds = maxSeconds(instance);
        boolean dragon = JuggernautDrive.inDragon(instance);
        // the Juggernaut Drive is not bound by the ceiling
        if (!dragon && BreakerMath.timeUp(now, start, maxSeconds)) {
            end(instance, player, EndReason.TIME_UP);
            return;
        }
        // The heartbeat is refreshed only once every end check has passed.
        BreakerState.heartbeat(instance, now);
        if (dragon) {
            JuggernautDrive.tick(instance, player, now);
            // The dragon's own tick may have ended it. Returning then keeps the form's stats and
            // flight handling from running.
            if (!JuggernautDrive.inDragon(instance)) {
                return;
            }
        } else {
            tickBurst(instance, player, now);
        }
        // once a second: rage drain, upkeep, warnings and training
        if (!dragon && now > start && (now - start) % 20 == 0) {
            // the rage drains during calm
            double rageBefore = BreakerState.rage(instance);
            double rageAfter = BreakerMath.drainedRage(rageBefore, now,
                    BreakerState.lastFight(instance), DxDConfig.rageCalmSeconds(), DxDConfig.rageDrainPerSecond());
            // Written only on a change, so a steady rage does not mark the skill dirty for that
            // reason.
            if (rageAfter != rageBefore) {
                BreakerState.setRage(instance, rageAfter);
            }
            // upkeep; players with infinite materials ignore it
            if (!player.hasInfiniteMaterials()) {
                double cost = BreakerMath.upkeep(EnergyHelper.getMaxMagicule(player),
                        DxDConfig.breakerUpkeepPercent());
                // A zero upkeep, such as 0 percent, never ends the form as dry.
                if (cost > 0 && EnergyHelper.isOutOfEnergy(player, 0.0, cost)) {
                    end(instance, player, EndReason.DRY);
                    return;
                }
                // The low magicule warning is checked only when the upkeep could still be paid.
                if (DdraigMath.lowMagicules(TensuraStorages.getExistenceFrom(player).getMagicule(), cost)) {
                    Ddraig.say(player, DdraigLine.LOW_MAGICULES);
                }
            }
            if (DdraigMath.fading(now, start, maxSeconds)) {
                Ddraig.say(player, DdraigLine.FADING);
            }
            // training keeps accruing while in the form
            BreakerState.addTrained(instance, 20, DxDConfig.breakerTrainingMinutes() * 1200L);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        }
        // The stats are reapplied every tick while transformed.
        BreakerStats.apply(player, instance);
        boolean flying = player.getAbilities().flying;
        // Only a change in flight is synced. The wing sound plays on unfolding, not on folding.
        if (flying != BreakerState.flying(instance)) {
            BreakerState.setFlying(instance, flying);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
            if (flying) {
                DxDSounds.playOn(player, DxDSounds.WINGS_UNFOLD);
            }
        }
    }

    private static boolean nearlyDry(ServerPlayer player) {
        // Infinite materials are never nearly dry, so their CHOICE always stays CHOICE.
        if (player.hasInfiniteMaterials()) {
            return false;
        }
        double cost = BreakerMath.upkeep(EnergyHelper.getMaxMagicule(player),
                DxDConfig.breakerUpkeepPercent());
        return BreakerMath.nearlyDry(
                TensuraStorages.getExistenceFrom(player).getMagicule(), cost);
    }

    /** The time ceiling, which depends on whether the form came early through the Bargain. */
    private static int maxSeconds(ManasSkillInstance instance) {
        return BreakerMath.maxSeconds(BargainState.early(instance),
                DxDConfig.breakerMaxSeconds(), DxDConfig.bargainMaxSeconds());
    }

    // ---- Rage Burst ——————————————————————————————————————————————

    /**
     * Spends full Rage as quick boosts, step by step.
     *
     * <p>Each step adds half a boost to the existing Boost stack until the
     * stack reaches one past its cap.
     */
    private static void tickBurst(ManasSkillInstance instance, ServerPlayer player, long now) {
        // A burst aims one past the cap. For example, a cap of 10 gives a target of 11.
        int target = BoostedGearSkill.stackCap(instance) + 1;
        boolean bursting = BreakerState.bursting(instance);
        // a pending takeover gets the first claim on this tick
        if (!bursting && Incantation.tryTakeover(instance, player, now)) {
            return;
        }
        // Full rage starts a burst only when none is running.
        if (!bursting && BreakerState.rage(instance) >= 100.0) {
            int needed = BreakerMath.quickBoostsNeeded(BoostState.stacks(instance),
                    BoostState.half(instance), target);
            // A stack already at the target keeps its rage; nothing is spent.
            if (needed > 0) {
                // The whole rage is spent, however few steps are needed.
                BreakerState.setRage(instance, 0.0);
                BreakerState.setBonusStack(instance, true);
                BreakerState.setBurstNext(instance, now); // the first step lands at once
                bursting = true;
                // the clip's length follows the number of steps needed
                DxDSounds.playOn(player, BreakerMath.shortClip(needed)
                        ? DxDSounds.BOOST_BURST_SHORT
                        : DxDSounds.BOOST_BURST_LONG);
                Ddraig.say(player, DdraigLine.RAGE);
            }
        }
        // Between steps, nothing happens until burstNext is reached.
        if (!bursting || now < BreakerState.burstNext(instance)) {
            return;
        }
        BoostState.addHalfStep(instance, now);
        GearEffect.RAGE_PULSE.playOn(player);
        int stacks = BoostState.stacks(instance);
        boolean half = BoostState.half(instance);
        BoostedGearSkill.actionBar(player, "message.dxdtensura.breaker.burst",
                Math.round(BoostMath.multiplier(stacks, half)));
        // The burst ends on the step that reaches the target. Otherwise the next step is
        // scheduled.
        if (BreakerMath.quickBoostsNeeded(stacks, half, target) == 0) {
            BreakerState.endBurst(instance);
        } else {
            BreakerState.setBurstNext(instance, now + DxDConfig.rageBurstIntervalTicks());
        }
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /**
     * Stops a running burst along with both of its voice clips.
     */
    static void cancelBurst(ManasSkillInstance instance, LivingEntity owner) {
        // Neither the chosen clip nor its length is stored, so both clips are stopped.
        if (!BreakerState.bursting(instance)) {
            return;
        }
        BreakerState.endBurst(instance);
        DxDSounds.stopFor(owner, DxDSounds.BOOST_BURST_SHORT);
        DxDSounds.stopFor(owner, DxDSounds.BOOST_BURST_LONG);
    }

    // ---- the Rage's sources —————————————————————————————————————

    /**
     * The wielder took damage — it fills the Rage while transformed; otherwise
     * a crisis may roll the awakening or bring the Bargain's offer.
     */
    public static void onHolderHurt(ManasSkillInstance instance, ServerPlayer player,
            DamageSource source, float damage, double awakeningRoll) {
        long now = player.level().getGameTime();
        // While transformed, any hit marks the fight. Only positive damage outside a burst adds
        // rage.
        if (BreakerState.transformed(instance, now)) {
            BreakerState.markFight(instance, now);
            if (!BreakerState.bursting(instance) && damage > 0) {
                BreakerState.setRage(instance, BreakerState.rage(instance)
                        + BreakerMath.rageFromDamage(damage, player.getMaxHealth(), DxDConfig.rageFromDamage()));
            }
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
            return;
        }
        // An awakened Dragon or an open offer gets no roll and no new offer.
        if (BreakerState.awakened(instance) || BargainState.pending(instance)) {
            return;
        }
        GearForm form = GearForm.of(instance.getMastery(), instance.getMaxMastery(),
                DxDConfig.baseFormMasteryPercent());
        if (form == GearForm.INITIAL) {
            return;
        }
        // Only health at or under the crisis threshold can bring the awakening or the offer.
        if (!BreakerMath.isCrisis(player.getHealth(), player.getMaxHealth(),
                DxDConfig.breakerCrisisHealthPercent())) {
            return;
        }
        // A source with no living entity behind it returns here too.
        if (!(source.getEntity() instanceof LivingEntity attacker) || attacker == player) {
            return; // self-inflicted never wakes the Dragon
        }
        // one awakening roll per explosion
        if (form == GearForm.GIFT && BoostState.explosionRunning(instance, now)) {
            // The explosion's end tick names the explosion. rolledFor holds it, so later hits in
            // the same explosion do not roll again.
            long explosion = BoostState.explosionEndTick(instance);
            // Players and entities tagged as bosses count as rivals for the worthiness check.
            boolean rival = attacker instanceof Player || attacker.getType().is(Tags.EntityTypes.BOSSES);
            if (BreakerState.rolledFor(instance) != explosion && BreakerMath.worthy(rival,
                    EnergyHelper.getMaxEP(attacker), EnergyHelper.getMaxEP(player),
                    DxDConfig.breakerWorthyEpPercent())) {
                // Marked before the roll, so a miss also uses up this explosion's roll.
                BreakerState.setRolledFor(instance, explosion);
                // the chance depends on the misses so far
                if (awakeningRoll < BreakerMath.crisisChance(BreakerState.misses(instance),
                        DxDConfig.breakerCrisisBaseChance(), DxDConfig.breakerCrisisChanceStep())) {
                    BreakerState.awaken(instance);
                    GearDisplay.compute(instance).write(instance);
                    Ddraig.say(player, DdraigLine.AWAKENING);
                    Cutscene.playBalanceBreaker(instance, player, true);
                    SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
                    return;
                }
                // A miss raises the next chance. The offer then comes if allowed; otherwise the
                // Dragon says not yet.
                BreakerState.addMiss(instance);
                if (Bargain.mayOffer(instance, now)) {
                    Bargain.offer(instance, player);
                } else {
                    Ddraig.say(player, DdraigLine.NOT_YET);
                }
                SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
                return;
            }
        }
        // Every path that does not roll still falls through to the offer.
        if (Bargain.mayOffer(instance, now)) {
            Bargain.offer(instance, player);
        }
    }

    /**
     * A hit landed by the wielder — while transformed it marks the fight and
     * adds Rage.
     */
    public static void onHolderHit(ManasSkillInstance instance, LivingEntity owner) {
        long now = owner.level().getGameTime();
        if (!BreakerState.transformed(instance, now)) {
            return;
        }
        BreakerState.markFight(instance, now);
        // Rage does not build during a burst
        if (!BreakerState.bursting(instance)) {
            BreakerState.setRage(instance, BreakerState.rage(instance) + DxDConfig.ragePerHit());
        }
    }

    private static boolean canAffordUpkeep(ServerPlayer player) {
        // Infinite materials can always afford it. Otherwise one upkeep step must be in the
        // current magicule.
        return player.hasInfiniteMaterials()
                || TensuraStorages.getExistenceFrom(player).getMagicule() >= BreakerMath.upkeep(
                        EnergyHelper.getMaxMagicule(player), DxDConfig.breakerUpkeepPercent());
    }

    /**
     * Lifts every trace of the form — for a dead skill whose holders must not
     * keep walking around wearing it.
     */
    public static void removeLeftovers(ServerPlayer player) {
        if (player.hasEffect(DxDEffects.BALANCE_BREAKER)) {
            player.removeEffect(DxDEffects.BALANCE_BREAKER);
            // No instance is at hand here, so BreakerStats.remove is given null.
            BreakerStats.remove(player, null);
        }
    }
}
