package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.event.OwnHits;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Boosted Gear: summon the gauntlet, press boost to start stacking, press again
 * to detonate the stored stacks into an explosion that multiplies bare-handed
 * physical melee damage. The boost state lives in BoostState against the
 * instance tag; this class drives it and gates the damage multiplier.
 */
public class BoostedGearSkill extends Skill {

    /**
     * Mode numbers double as the indices getModes and nextMode work over, so MODE_COUNT must stay
     * one above the highest mode or the last one falls out of range.
     */
    public static final int MODE_BOOST = 0;
    public static final int MODE_TRANSFER = 1;
    public static final int MODE_DRAGON_SHOT = 2;
    public static final int MODE_GAUNTLET = 3;
    public static final int MODE_BALANCE_BREAKER = 4;
    public static final int MODE_ASCALON = 5;
    public static final int MODE_DIVIDE = 6;
    private static final int MODE_COUNT = 7;

    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/skill/unique/boosted_gear.png");

    public BoostedGearSkill() {
        super(SkillType.UNIQUE);
    }

    /** The stack cap for the current form, before rage or Juggernaut bonuses. */
    public static int stackCap(ManasSkillInstance instance) {
        // The form comes from current mastery against max mastery and the configured base percent.
        // Only the form then decides how much of the configured max stacks is available.
        return GearForm.of(instance.getMastery(), instance.getMaxMastery(), DxDConfig.baseFormMasteryPercent()).stackCap(DxDConfig.maxStacks());
    }

    /** Whole stacks applied to this melee hit, capped to the live cap; 0 when the boost does not apply. */
    public static int meleeBoostStacks(ManasSkillInstance instance, LivingEntity owner, DamageSource source) {
        // A hit the boost does not apply to gets 0 whatever is stored. Otherwise stored stacks
        // above the live cap are cut back to it.
        if (!meleeBoostApplies(instance, owner, source)) return 0;
        return BoostMath.effectiveStacks(BoostState.stacks(instance), liveCap(instance));
    }

    /** Whether this hit is a bare-handed hit the summoned gauntlet boosts. */
    public static boolean boostedBareHit(ManasSkillInstance instance, LivingEntity owner, DamageSource source) {
        // A held half-stack alone is enough to count, even with zero whole stacks.
        return meleeBoostStacks(instance, owner, source) > 0 || meleeBoostHalf(instance, owner, source);
    }

    /** Whether a half-stack applies to this melee hit. */
    public static boolean meleeBoostHalf(ManasSkillInstance instance, LivingEntity owner, DamageSource source) {
        if (!meleeBoostApplies(instance, owner, source)) return false;
        return BoostState.half(instance);
    }

    private static boolean meleeBoostApplies(ManasSkillInstance instance, LivingEntity owner, DamageSource source) {
        // Every condition must hold. The boost must be live, meaning an explosion is running or
        // the breaker is worn, and the gauntlet must be summoned.
        if (!boostLive(instance, owner) || !BoostState.summoned(instance)) return false;
        // Dragon form lets the boost through even when canInteractSkill refuses the owner.
        if (!instance.canInteractSkill(owner) && !JuggernautDrive.inDragon(instance)) return false;
        // The owner must be the direct source, so hits delivered through another entity are never
        // boosted.
        if (source.getDirectEntity() != owner) return false;
        if (!owner.getMainHandItem().isEmpty()) return false;
        return TensuraDamageHelper.isPhysicalAttack(source);
    }

    /** Whether boosted damage is live: an explosion is running or the Balance Breaker is worn. */
    public static boolean boostLive(ManasSkillInstance instance, LivingEntity owner) {
        long now = owner.level().getGameTime();
        return BoostState.explosionRunning(instance, now) || BreakerState.transformed(instance, now);
    }

    public static void summon(ManasSkillInstance instance, LivingEntity entity) {
        BoostState.setSummoned(instance, true);
        SkillAPI.getSkillsFrom(entity).markDirty();
        actionBar(entity, "message.dxdtensura.summoned");
        // Some forms may have no summon clip, so a null clip plays nothing.
        GearSounds.Clip summon = GearSounds.summon(GearDisplay.read(instance).form());
        if (summon != null) DxDSounds.playAt(entity, summon.sound());
        GearEffect.GAUNTLET_SUMMON.playOn(entity);
        if (entity instanceof ServerPlayer player) Ddraig.say(player, DdraigLine.BOOST);
    }

    /**
     * The stack cap the live boost can fill: the form cap, plus the Juggernaut
     * extra stacks in dragon form or while the breaker drives stacks, otherwise
     * plus one rage stack while transformed.
     */
    public static int liveCap(ManasSkillInstance instance) {
        // Order matters here. Dragon form and a stack-driving breaker both add the Juggernaut
        // extra, and rage only applies when neither does. With a form cap of 10 and 5 extra stacks
        // the cap is 15, while rage alone gives 11.
        if (JuggernautDrive.inDragon(instance)) {
            return stackCap(instance) + DxDConfig.juggernautExtraStacks();
        }
        if (BreakerState.transformedForDisplay(instance) && BreakerState.driveStacks(instance)) {
            return stackCap(instance) + DxDConfig.juggernautExtraStacks();
        }
        boolean rage = BreakerState.transformedForDisplay(instance) && BreakerState.bonusStack(instance);
        return stackCap(instance) + (rage ? 1 : 0);
    }

    /** The held stacks while boosting or exploding, capped to the live cap. */
    public static int heldStacks(ManasSkillInstance instance) {
        // Stacks stored on an idle gauntlet count as 0 here.
        if (!BoostState.boosting(instance) && !BoostState.exploding(instance)) return 0;
        return BoostMath.effectiveStacks(BoostState.stacks(instance), liveCap(instance));
    }

    /** Whether a half-stack is held while boosting or exploding. */
    public static boolean heldHalf(ManasSkillInstance instance) {
        return (BoostState.boosting(instance) || BoostState.exploding(instance)) && BoostState.half(instance);
    }

    /**
     * Drop back to idle and start the reset cooldown.
     * While the Balance Breaker is worn, the burst is cancelled and boosting restarts instead.
     */
    public static void release(ManasSkillInstance instance, LivingEntity owner) {
        long now = owner.level().getGameTime();
        // While transformed, nothing goes on cooldown. The boost is wiped and restarted at the
        // same tick.
        if (BreakerState.transformed(instance, now)) {
            BalanceBreaker.cancelBurst(instance, owner);
            BoostState.reset(instance);
            BoostState.startBoosting(instance, now);
            SkillAPI.getSkillsFrom(owner).checkAndMarkDirty(instance);
            return;
        }
        BoostState.reset(instance);
        instance.setCoolDown(DxDConfig.resetCooldownSeconds(), MODE_BOOST);
        SkillAPI.getSkillsFrom(owner).checkAndMarkDirty(instance);
    }

    /** Strip one whole stack off a held boost; an idle gauntlet keeps its state. */
    public static void loseStack(LivingEntity target) {
        Optional<ManasSkillInstance> found = instanceOf(target);
        if (found.isEmpty()) return;
        ManasSkillInstance instance = found.get();
        int stacks = BoostState.stacks(instance);
        // Both checks are needed. Held stacks fall to 0 when idle, and the raw count must stay at
        // 1 or more before it is lowered.
        if (heldStacks(instance) >= 1 && stacks >= 1) {
            BoostState.clampStacks(instance, stacks - 1);
            SkillAPI.getSkillsFrom(target).checkAndMarkDirty(instance);
        }
        // The line is spoken whenever the holder has the skill, even if no stack was taken.
        if (target instanceof ServerPlayer player) Ddraig.say(player, DdraigLine.DIVIDED);
    }

    public static Optional<ManasSkillInstance> instanceOf(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getSkill(DxDSkills.BOOSTED_GEAR.get());
    }

    static void actionBar(LivingEntity entity, String translationKey, Object... args) {
        if (entity instanceof ServerPlayer player) {
            player.displayClientMessage(Component.translatable(translationKey, args), true);
        }
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return MODE_COUNT;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        GearDisplay display = GearDisplay.read(instance);
        // The next mode is picked from the form, awakening, bargain, Ascalon and Divide unlocks
        // passed in here.
        return GearForm.nextUnlockedMode(display.form(), display.awakened(), display.bargained(),
                AscalonBlade.available(instance, entity), DividingGearState.has(instance),
                mode, reverse, MODE_COUNT);
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_BOOST -> "boosted_gear.boost";
            case MODE_TRANSFER -> "boosted_gear.transfer";
            // Dragon form keeps the same mode number but reports a different id.
            case MODE_DRAGON_SHOT -> JuggernautDrive.inDragon(instance)
                    ? "boosted_gear.longinus_smasher" : "boosted_gear.dragon_shot";
            case MODE_GAUNTLET -> "boosted_gear.gauntlet";
            case MODE_BALANCE_BREAKER -> "boosted_gear.balance_breaker";
            case MODE_ASCALON -> "boosted_gear.ascalon";
            case MODE_DIVIDE -> "boosted_gear.divide";
            default -> super.getModeId(instance, mode);
        };
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return Penetrate.unlocked(instance);
    }

    public double getDefaultAcquiringMagiculeCost() {
        return 50_000;
    }

    /** Dragon Shot draws the configured cost; the other modes cost nothing. */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return mode == MODE_DRAGON_SHOT ? DxDConfig.dragonShotCost() : 0;
    }

    public ResourceLocation getSkillIcon() {
        return ICON;
    }

    // Presses ignore the cooldown while the gauntlet is unsummoned or in dragon form.
    public boolean canIgnoreCoolDown(ManasSkillInstance instance, LivingEntity entity, int mode) {
        // Skipping the cooldown while unsummoned means the cooldown set by release never blocks
        // the summoning press.
        return !BoostState.summoned(instance) || JuggernautDrive.inDragon(instance);
    }

    public boolean shouldShowCoolDown(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return instance.onCoolDown(mode);
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        // A running cutscene swallows every press. Juggernaut then gets the press before the
        // summon check, so it can act on an unsummoned gauntlet.
        if (Cutscene.running(instance)) return;
        if (JuggernautDrive.handlePress(instance, entity, mode)) return;
        // Any press on an unsummoned gauntlet summons it.
        if (!BoostState.summoned(instance)) {
            summon(instance, entity);
            return;
        }
        GearDisplay display = GearDisplay.read(instance);
        // Divide is checked apart from display.unlocks and has its own message.
        if (mode == MODE_DIVIDE && !DividingGearState.has(instance)) {
            actionBar(entity, "message.dxdtensura.locked.divide");
            return;
        }
        if (!display.unlocks(mode)) {
            // Any locked mode other than Transfer or Balance Breaker shows the Dragon Shot
            // message.
            String id = mode == MODE_TRANSFER ? "transfer" : mode == MODE_BALANCE_BREAKER ? "balance_breaker" : "dragon_shot";
            actionBar(entity, "message.dxdtensura.locked." + id);
            return;
        }
        switch (mode) {
            case MODE_BOOST -> pressBoost(instance, entity);
            case MODE_TRANSFER -> TransferAction.perform(instance, entity, this);
            case MODE_DRAGON_SHOT -> DragonShotAction.fire(instance, entity);
            case MODE_GAUNTLET -> dismiss(instance, entity);
            case MODE_BALANCE_BREAKER -> {
                // Balance Breaker, Ascalon and Divide act only for server players. Other holders
                // press to no effect.
                if (entity instanceof ServerPlayer player) BalanceBreaker.press(instance, player);
            }
            case MODE_ASCALON -> { if (entity instanceof ServerPlayer player) AscalonBlade.press(instance, player); }
            case MODE_DIVIDE -> { if (entity instanceof ServerPlayer player) DividingGear.press(instance, player); }
            default -> {}
        }
    }

    // Stow the gauntlet: end the Balance Breaker by choice, end the boost, and play the dismissal.
    private void dismiss(ManasSkillInstance instance, LivingEntity entity) {
        // The breaker is ended before endBoost because release restarts boosting while the breaker
        // still counts as transformed.
        if (entity instanceof ServerPlayer player) BalanceBreaker.end(instance, player, BalanceBreaker.EndReason.CHOICE);
        BoostState.setSummoned(instance, false);
        endBoost(instance, entity);
        SkillAPI.getSkillsFrom(entity).markDirty();
        DxDSounds.playAt(entity, DxDSounds.DISMISS);
        GearEffect.GAUNTLET_DISMISS.playOn(entity);
        actionBar(entity, "message.dxdtensura.dismissed");
    }

    private static void pressBoost(ManasSkillInstance instance, LivingEntity entity) {
        if (BreakerState.transformedForDisplay(instance)) {
            actionBar(entity, "message.dxdtensura.breaker.already_boosting");
            return;
        }
        // Pressing during an explosion does nothing, and the stored state is kept.
        if (BoostState.exploding(instance)) return; // already detonating
        long now = entity.level().getGameTime();
        // The first press only starts boosting. A second press detonates.
        if (!BoostState.boosting(instance)) {
            BoostState.startBoosting(instance, now);
            return;
        }
        int stacks = heldStacks(instance);
        // A boost holding only a half-stack is thrown away rather than detonated.
        if (stacks < 1) {
            BoostState.reset(instance); // nothing stored, nothing detonated
            return;
        }
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        DxDSounds.playAt(entity, DxDSounds.EXPLOSION);
        DxDSounds.playAt(entity, DxDSounds.EXPLOSION_SHOCKWAVE);
        GearEffect.EXPLOSION.playOn(entity);
        // The multiplier is cut to a whole number for the message only.
        actionBar(entity, "message.dxdtensura.explosion", (int) BoostMath.multiplier(stacks));
        if (entity instanceof ServerPlayer player) Ddraig.say(player, DdraigLine.EXPLOSION);
    }

    /** Drops any stored Ascalon blade when the skill is forgotten. */
    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        AscalonBlade.dropStored(instance, entity);
    }

    /**
     * A learned copy arrives clean: clear any copied boost, breaker, bargain,
     * Ascalon, Juggernaut, Divide and Penetrate state, and flag every cutscene seen.
     */
    @Override
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onLearnSkill(instance, entity);
        // With no tag there is no copied state to clear.
        if (instance.getTag() == null) return;
        BoostState.reset(instance);
        BreakerState.clearForCopy(instance);
        BargainState.closeOffer(instance);
        AscalonState.clearForCopy(instance);
        JuggernautState.clearForCopy(instance);
        // Cutscene state is cleared first and then every cutscene is flagged as seen, so a learned
        // copy never plays them.
        CutsceneState.clear(instance);
        CutsceneState.seenAll(instance);
        DividingGearState.clearForCopy(instance);
        PenetrateState.clearForCopy(instance);
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        SkillAPI.getSkillsFrom(entity).markDirty();
    }

    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        SkillAPI.getSkillsFrom(entity).markDirty();
    }

    // An exploding boost is released (with its cooldown); any other boost is just reset.
    private static void endBoost(ManasSkillInstance instance, LivingEntity owner) {
        if (BoostState.exploding(instance)) release(instance, owner);
        else BoostState.reset(instance);
    }

    public boolean onDeath(ManasSkillInstance instance, LivingEntity owner, DamageSource source) {
        if (owner instanceof ServerPlayer player) {
            Bargain.onDeath(instance, player);
            // The breaker is ended with the death reason before endBoost, so an exploding boost is
            // released rather than restarted.
            BalanceBreaker.end(instance, player, BalanceBreaker.EndReason.DEATH);
        }
        // Let the death pass, but stop the boost rather than carry it to respawn.
        endBoost(instance, owner);
        return true;
    }

    public void onRespawn(ManasSkillInstance instance, ServerPlayer player, boolean conqueredEnd) {
        // Leaving the End keeps the breaker and boost. Only other respawns end them.
        if (!conqueredEnd) {
            BalanceBreaker.end(instance, player, BalanceBreaker.EndReason.DEATH);
            endBoost(instance, player);
            if (player != null) {
                JuggernautDrive.onRespawn(instance, player);
                Ddraig.say(player, DdraigLine.RESPAWN);
            }
        }
    }

    // Boost the raw hit before it resolves, so the numbers show the boosted value.
    public boolean onDamageEntity(ManasSkillInstance instance, LivingEntity owner, LivingEntity target, DamageSource source, Changeable<Float> damage) {
        if (damage.get() > 0) {
            // Every positive-damage hit the boost applies to reaches onHolderHit, including hits
            // that carry no stacks.
            if (meleeBoostApplies(instance, owner, source)) BalanceBreaker.onHolderHit(instance, owner);
        }

        int stacks = meleeBoostStacks(instance, owner, source);
        boolean half = meleeBoostHalf(instance, owner, source);
        if (stacks > 0 || half) {
            float before = damage.get();
            damage.set(before * (float) BoostMath.multiplier(stacks, half));
            // The target is marked only when the damage was actually multiplied.
            OwnHits.mark(target);
            logBoostedHit(instance, owner, target, stacks, half, before, damage.get());
            // Boosted hits outside the Balance Breaker feed mastery, up to the configured hit cap.
            if (damage.get() > 0 && !BreakerState.transformedForDisplay(instance)
                    && BoostState.countExplosionHit(instance, DxDConfig.explosionMasteryHitCap())) {
                MasteryAwards.award(instance, owner, 1);
            }
        }
        // Returning true always lets the hit go ahead.
        return true;
    }

    private static void logBoostedHit(ManasSkillInstance instance, LivingEntity owner, LivingEntity target, int stacks, boolean half, float before, float after) {
        long now = owner.level().getGameTime();
        DxDTensura.LOGGER.debug("[dxdtensura] boosted hit by {} on {}: {} -> {} (x{}; stacks={} half={} held={} exploding={} explosionRunning={} scaleMail={} dragon={} summoned={})",
                owner.getName().getString(), target.getType().toShortString(), before, after,
                BoostMath.multiplier(stacks, half), stacks, half, heldStacks(instance),
                BoostState.exploding(instance),
                BoostState.explosionRunning(instance, now), BreakerState.transformed(instance, now),
                JuggernautDrive.inDragon(instance), BoostState.summoned(instance));
    }
}
