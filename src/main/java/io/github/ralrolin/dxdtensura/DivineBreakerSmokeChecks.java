/*
 * Exercises the divine breaker's armour, its Half Dimension and Compression Divider modes, the
 * white cutscene and old cooldown lists on a live server, each check driving one fake player.
 * Every check goes through run, which resets the fake's armour state, stats and health afterwards,
 * whether the check passes, fails or throws. Checks build their starting point from a few helpers:
 * awakened, transformed and fullDivider. They then call press, tick or the skill classes directly,
 * re-reading the skill instance through reload after each step. Each check returns a boolean and
 * most log the values they compared.
 */
package io.github.ralrolin.dxdtensura;

import io.github.ralrolin.dxdtensura.event.CutsceneEvents;
import io.github.ralrolin.dxdtensura.event.DivideEvents;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.Cutscene;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;
import io.github.ralrolin.dxdtensura.skill.CutsceneState;
import io.github.ralrolin.dxdtensura.skill.DivideAction;
import io.github.ralrolin.dxdtensura.skill.DivideDisplay;
import io.github.ralrolin.dxdtensura.skill.DivideState;
import io.github.ralrolin.dxdtensura.skill.DivineBreaker;
import io.github.ralrolin.dxdtensura.skill.DivineBreakerState;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;
import io.github.ralrolin.dxdtensura.skill.HalfDimension;
import io.github.ralrolin.dxdtensura.skill.SkillCooldowns;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.effect.template.ITransformation;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * In-game smoke checks of the Divine Balance Breaker: its countdown, forming
 * and ending, the crisis that awakens it, the strain gauge, its Half Dimension
 * and Compression Divider modes, the white cutscene, and cooldown lists from
 * older saves.
 */
final class DivineBreakerSmokeChecks {

    /**
     * The mode index of the armour itself, used both as the press mode and as the slot whose
     * cooldown is read and reset.
     */
    private static final int BB = DivineDividingSkill.MODE_BALANCE_BREAKER;

    private DivineBreakerSmokeChecks() {
    }

    /**
     * Builds the check list in a fixed order, each entry pairing a description with a supplier
     * that runs one method under a name used for that check. Most methods take only the fake. The
     * PvP check also needs the server, so it is wrapped in a lambda. The Boosted Gear check makes
     * its own instance and ignores the fake.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        var checks = new ArrayList<SmokeTest.Check>();
        checks.add(new SmokeTest.Check("white scale mail: the press counts down and a second press cancels it",
                () -> run(server, "dbb_countdown", DivineBreakerSmokeChecks::pressStartsTheCountdown)));
        checks.add(new SmokeTest.Check("white scale mail: the countdown's end forms it with its effect and stats; Tensura's dragon mode is refused",
                () -> run(server, "dbb_form", DivineBreakerSmokeChecks::countdownEndFormsIt)));
        checks.add(new SmokeTest.Check("white scale mail: pressed again it comes off with the 60 s cooldown",
                () -> run(server, "dbb_choice", DivineBreakerSmokeChecks::pressEndsItByChoice)));
        checks.add(new SmokeTest.Check("white scale mail: an unpaid upkeep shatters it and exhausts",
                () -> run(server, "dbb_dry", DivineBreakerSmokeChecks::upkeepRunsDry)));
        checks.add(new SmokeTest.Check("white scale mail: three minutes end it",
                () -> run(server, "dbb_time", DivineBreakerSmokeChecks::timeUpEndsIt)));
        checks.add(new SmokeTest.Check("white scale mail: flying in it costs nothing",
                () -> run(server, "dbb_flight", DivineBreakerSmokeChecks::flightIsFreeInTheArmour)));
        checks.add(new SmokeTest.Check("white scale mail: a clone's copy starts idle with an empty gauge",
                () -> run(server, "dbb_copy", DivineBreakerSmokeChecks::copyStartsIdle)));
        checks.add(new SmokeTest.Check("white scale mail: lost stats come back on the next tick",
                () -> run(server, "dbb_reload", DivineBreakerSmokeChecks::statsComeBackAfterReload)));
        checks.add(new SmokeTest.Check("white scale mail: its modes stay hidden until the awakening",
                () -> run(server, "dbb_modes", DivineBreakerSmokeChecks::modesHideUntilAwakened)));
        checks.add(new SmokeTest.Check("white scale mail: a crisis from 40% mastery while dividing the attacker awakens it",
                () -> run(server, "dbb_crisis", DivineBreakerSmokeChecks::crisisAwakens)));
        checks.add(new SmokeTest.Check("white scale mail: no crisis under 40% mastery",
                () -> run(server, "dbb_crisis_low", DivineBreakerSmokeChecks::noCrisisUnderForty)));
        checks.add(new SmokeTest.Check("white scale mail: dismissing the wings takes it off",
                () -> run(server, "dbb_dismiss", DivineBreakerSmokeChecks::dismissEndsTheArmour)));
        checks.add(new SmokeTest.Check("white scale mail: the chain divides every 5 s inside",
                () -> run(server, "dbb_chain", DivineBreakerSmokeChecks::chainEveryFiveSecondsInTheArmour)));
        checks.add(new SmokeTest.Check("white scale mail: after it the chain is back to every 10 s",
                () -> run(server, "dbb_chain_after", DivineBreakerSmokeChecks::chainBackToTenAfter)));
        checks.add(new SmokeTest.Check("white scale mail: the Divide press has no cooldown inside",
                () -> run(server, "dbb_press", DivineBreakerSmokeChecks::pressHasNoCooldownInTheArmour)));
        checks.add(new SmokeTest.Check("white scale mail: what a full holder can't hold fills the gauge",
                () -> run(server, "dbb_overflow", DivineBreakerSmokeChecks::overflowFillsTheGauge)));
        checks.add(new SmokeTest.Check("white scale mail: outside it the wings vent the overflow at once",
                () -> run(server, "dbb_vent", DivineBreakerSmokeChecks::overflowVentsOutsideTheArmour)));
        checks.add(new SmokeTest.Check("half dimension: everything within 12 blocks takes one Divide, then a 60 s cooldown",
                () -> run(server, "hd_range", DivineBreakerSmokeChecks::halfDimensionDividesInRange)));
        checks.add(new SmokeTest.Check("half dimension: the holder's pets and other players with PvP off are spared",
                () -> run(server, "hd_spare",
                        fake -> halfDimensionSparesPetsAndPlayers(server, fake))));
        checks.add(new SmokeTest.Check("half dimension: at most 64 targets, nearest first",
                () -> run(server, "hd_cap", DivineBreakerSmokeChecks::halfDimensionCapsTargets)));
        checks.add(new SmokeTest.Check("half dimension: a target at its cap is skipped",
                () -> run(server, "hd_capped", DivineBreakerSmokeChecks::halfDimensionSkipsTheCapped)));
        checks.add(new SmokeTest.Check("half dimension: nothing outside the armour",
                () -> run(server, "hd_armour", DivineBreakerSmokeChecks::halfDimensionNeedsTheArmour)));
        checks.add(new SmokeTest.Check("compression divider: each press lands a Divide at once, the cooldown at the max",
                () -> run(server, "cd_presses", DivineBreakerSmokeChecks::compressionDividesEachPress)));
        checks.add(new SmokeTest.Check("compression divider: with nothing being divided it divides what you look at",
                () -> run(server, "cd_look", DivineBreakerSmokeChecks::compressionTakesTheLookedAt)));
        checks.add(new SmokeTest.Check("compression divider: nothing in sight, no cooldown",
                () -> run(server, "cd_target", DivineBreakerSmokeChecks::compressionNeedsATarget)));
        checks.add(new SmokeTest.Check("white scale mail: in it bosses take the full cap and nothing is too strong",
                () -> run(server, "dbb_bosses", DivineBreakerSmokeChecks::bossesAndTheStrongInTheArmour)));
        checks.add(new SmokeTest.Check("white scale mail: in it the strength reaches ×16, ×8 again after",
                () -> run(server, "dbb_strength", DivineBreakerSmokeChecks::strengthDoublesInTheArmour)));
        checks.add(new SmokeTest.Check("compression divider: nothing outside the armour",
                () -> run(server, "cd_armour", DivineBreakerSmokeChecks::compressionNeedsTheArmour)));
        checks.add(new SmokeTest.Check("white cutscene: the full one forms the armour at its climax, the first time",
                () -> run(server, "dbb_cut_full", DivineBreakerSmokeChecks::whiteCutsceneFormsAtItsClimax)));
        checks.add(new SmokeTest.Check("white cutscene: the full one every time",
                () -> run(server, "dbb_cut_every", DivineBreakerSmokeChecks::whiteCutsceneFullEveryTime)));
        checks.add(new SmokeTest.Check("white cutscene: a skip forms it at once",
                () -> run(server, "dbb_cut_skip", DivineBreakerSmokeChecks::skipFormsItAtOnce)));
        checks.add(new SmokeTest.Check("white cutscene: no damage reaches the holder while it plays",
                () -> run(server, "dbb_cut_damage", DivineBreakerSmokeChecks::noDamageDuringIt)));
        checks.add(new SmokeTest.Check("white cutscene: dying ends it with nothing on and gravity back",
                () -> run(server, "dbb_cut_death", DivineBreakerSmokeChecks::deathMidCutsceneLeavesNothing)));
        checks.add(new SmokeTest.Check("white scale mail: dismissing the wings cancels the countdown",
                () -> run(server, "dbb_cut_dismiss", DivineBreakerSmokeChecks::dismissCancelsCountdown)));
        checks.add(new SmokeTest.Check("old saves: a part-1 instance's cooldown list grows to the new modes",
                () -> run(server, "dbb_old_save", DivineBreakerSmokeChecks::oldSaveGetsItsCooldowns)));
        checks.add(new SmokeTest.Check("old saves: the Boosted Gear's list grows to its seven modes",
                () -> run(server, "bg_old_save", fake -> boostedGearOldSaveFits())));
        checks.add(new SmokeTest.Check("white scale mail: in it the wings vent the gauge each second",
                () -> run(server, "dbb_vent_inside", DivineBreakerSmokeChecks::wingsVentTheGaugeInside)));
        checks.add(new SmokeTest.Check("white scale mail: a full gauge breaks it and exhausts",
                () -> run(server, "dbb_overload", DivineBreakerSmokeChecks::overloadBreaksAndExhausts)));
        checks.add(new SmokeTest.Check("half dimension: its overload waits until every Divide landed",
                () -> run(server, "hd_overload", DivineBreakerSmokeChecks::halfDimensionOverloadsAfterAll)));
        checks.add(new SmokeTest.Check("half dimension: what it took is summed for the holder",
                () -> run(server, "hd_gains", DivineBreakerSmokeChecks::halfDimensionSumsItsGains)));
        checks.add(new SmokeTest.Check("white cutscene: no Divide lands while it plays",
                () -> run(server, "dbb_cut_chain", DivineBreakerSmokeChecks::noDivideDuringTheCutscene)));
        checks.add(new SmokeTest.Check("white scale mail: a new chain on the same enemy rolls the crisis again",
                () -> run(server, "dbb_reroll", DivineBreakerSmokeChecks::newChainRollsAgain)));
        return checks;
    }

    /**
     * Wraps a check so that its cleanup runs in a finally block, after a pass, a false result or
     * an exception alike.
     */
    private static boolean run(MinecraftServer server, String name, Predicate<FakePlayer> check) {
        return DivineSmokeChecks.run(server, name, fake -> {
            try {
                return check.test(fake);
            } finally {
                // A failed check must not leave an armour on the fake that
                // haunts every later one.
                DivineDividingSkill.instanceOf(fake).ifPresent(instance -> {
                    // Both calls sit inside ifPresent, so a fake without the skill skips them
                    // while the stats and health are still reset.
                    BreakerState.end(instance);
                    DivineBreakerState.clear(instance);
                });
                BreakerStats.removeStats(fake);
                // Several checks drop the fake to a fifth of its health, so it is refilled here
                // before the next check.
                fake.setHealth(fake.getMaxHealth());
            }
        });
    }

    /**
     * Looks the skill instance up on the fake again, and the checks call it after every action
     * instead of keeping an earlier reference. orElseThrow raises NoSuchElementException when the
     * fake holds no such skill, ending the check by exception.
     */
    private static ManasSkillInstance reload(FakePlayer fake) {
        return DivineDividingSkill.instanceOf(fake).orElseThrow();
    }

    /**
     * Fetches the current instance and presses the given mode on it, so each press acts on
     * whatever state the previous step stored.
     */
    private static void press(FakePlayer fake, int mode) {
        ManasSkillInstance instance = reload(fake);
        instance.getSkill().onPressed(instance, fake, 0, mode);
    }

    /** Fires one tick for the fake by hand, as the event bus would. */
    private static void tick(FakePlayer fake) {
        DivideEvents.onPlayerTick(new PlayerTickEvent.Post(fake));
    }

    /** An awakened instance with its wings out and the armour mode off cooldown. */
    private static ManasSkillInstance awakened(FakePlayer fake) {
        // setCoolDown takes the value first and the mode second, as the Boosted Gear check shows,
        // so this clears the armour mode's cooldown and lets the first press go through.
        ManasSkillInstance instance = DivineSmokeChecks.wingsOut(fake);
        BreakerState.awaken(instance);
        instance.setCoolDown(0, BB);
        return instance;
    }

    /** An instance wearing the finished breaker. */
    private static ManasSkillInstance transformed(FakePlayer fake) {
        ManasSkillInstance instance = awakened(fake);
        // The false flag is passed the same way in every call here, including the crisis-free
        // setups.
        DivineBreaker.activate(instance, fake, false);
        return reload(fake);
    }

    private static boolean wearing(FakePlayer fake) {
        return fake.hasEffect(DxDEffects.DIVINE_BALANCE_BREAKER);
    }

    private static double armour(FakePlayer fake) {
        // Reads the armour modifier by its id; absent means the stats are off, so 0.0 is returned
        // and the checks can compare it with the configured armour exactly.
        AttributeModifier modifier = fake.getAttribute(Attributes.ARMOR).getModifier(BreakerStats.ARMOR);
        return modifier == null ? 0.0 : modifier.amount();
    }

    /** The armour press starts the countdown; a second press cancels it without a cooldown. */
    private static boolean pressStartsTheCountdown(FakePlayer fake) {
        // Twice pressing the same mode: the first must leave the phase at COUNTDOWN and the second
        // must return it to IDLE with the mode's cooldown still 0, and no effect may be on the
        // fake.
        awakened(fake);
        press(fake, BB);
        ManasSkillInstance instance = reload(fake);
        boolean counting = BreakerState.phase(instance) == BreakerState.Phase.COUNTDOWN;
        press(fake, BB);
        instance = reload(fake);
        boolean cancelled = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                && instance.getCoolDown(BB) == 0;
        DxDTensura.LOGGER.info("[dxdtensura] dbb countdown: counting={} cancelled={}", counting, cancelled);
        return counting && cancelled && !wearing(fake);
    }

    /** Runs the countdown out and checks the formed armour. */
    private static boolean countdownEndFormsIt(FakePlayer fake) {
        // The game time is read once, so every later comparison uses the same now even though tick
        // is called in between.
        long now = fake.level().getGameTime();
        awakened(fake);
        press(fake, BB);
        ManasSkillInstance instance = reload(fake);
        // The remaining length is the countdown's end minus now. If it ends 60 ticks from now,
        // ticks is 60, and restarting at now − 60 with length 60 puts the end exactly at now, so
        // the next tick forms the armour.
        int ticks = (int) (BreakerState.countdownEnd(instance) - now);
        // Shift the countdown back so that it ends now.
        BreakerState.startCountdown(instance, now - ticks, ticks);
        tick(fake);
        instance = reload(fake);
        Holder<MobEffect> dragonMode = TensuraMobEffects.getReference(TensuraMobEffects.DRAGON_MODE);
        // The refusal is read through Tensura's own transformation check on its dragon mode
        // effect: the check passes only if that effect reports the fake as already transformed
        // while the armour is on.
        boolean refused = dragonMode.value() instanceof ITransformation transformation
                && transformation.isAlreadyTransformed(fake, dragonMode);
        // All three must hold: the state says transformed, the effect is on, and the armour
        // modifier equals the configured value.
        boolean formed = BreakerState.transformed(instance, now)
                && wearing(fake)
                && armour(fake) == DxDConfig.breakerArmor();
        DxDTensura.LOGGER.info("[dxdtensura] dbb form: formed={} refused={} armour={}",
                formed, refused, armour(fake));
        return formed && refused;
    }

    private static boolean pressEndsItByChoice(FakePlayer fake) {
        // A second armour press on a formed armour must end it: phase IDLE, effect and armour
        // modifier gone, and the mode's cooldown equal to the configured end cooldown.
        transformed(fake);
        press(fake, BB);
        ManasSkillInstance instance = reload(fake);
        boolean ended = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                && !wearing(fake)
                && armour(fake) == 0.0
                && instance.getCoolDown(BB) == DxDConfig.breakerEndCooldownSeconds();
        DxDTensura.LOGGER.info("[dxdtensura] dbb choice: ended={} cooldown={}",
                ended, instance.getCoolDown(BB));
        return ended;
    }

    /** Magicules gone: the upkeep that does not come shatters the armour. */
    private static boolean upkeepRunsDry(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        // Marks the armour as formed one second (20 ticks) back and its last heartbeat as now. The
        // following tick then counts as one full second worn, with only 10 magicules left to pay
        // it.
        BreakerState.transform(instance, now - 20L);
        BreakerState.heartbeat(instance, now);
        TensuraStorages.getExistenceFrom(fake).setMagicule(10.0);

        tick(fake);

        instance = reload(fake);
        // Running dry must end it the hard way: no effect, Weakness applied and the exhausted
        // cooldown, not the ordinary end cooldown.
        boolean ended = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                && !wearing(fake)
                && fake.hasEffect(MobEffects.WEAKNESS)
                && instance.getCoolDown(BB) == DxDConfig.breakerExhaustedCooldownSeconds();
        DxDTensura.LOGGER.info("[dxdtensura] dbb dry: ended={} cooldown={}",
                ended, instance.getCoolDown(BB));
        return ended;
    }

    /** Past the maximum time the armour ends, and the cooldown is the long one. */
    private static boolean timeUpEndsIt(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        // Backdates the forming by one second more than the configured maximum. With a 180-second
        // maximum the start lies 181 × 20 = 3620 ticks in the past, so the next tick finds the
        // time up.
        BreakerState.transform(instance, now - (DxDConfig.breakerMaxSeconds() + 1) * 20L);
        BreakerState.heartbeat(instance, now);

        tick(fake);

        int cooldown = reload(fake).getCoolDown(BB);
        boolean ended = BreakerState.phase(reload(fake)) == BreakerState.Phase.IDLE && !wearing(fake);
        DxDTensura.LOGGER.info("[dxdtensura] dbb time up: ended={} cooldown={}", ended, cooldown);
        // The cooldown must equal both the configured long cooldown and the literal 150, so the
        // check also fails if that setting is changed from 150 seconds.
        return ended && cooldown == DxDConfig.divineBreakerLongCooldownSeconds()
                && cooldown == 150;
    }

    /** Flying inside the armour costs no magicules at all. */
    private static boolean flightIsFreeInTheArmour(FakePlayer fake) {
        transformed(fake);
        // One tick before measuring lets any upkeep of the first tick be paid before the baseline
        // is read, so only the flying ticks are compared.
        tick(fake);
        fake.getAbilities().flying = true;
        var existence = TensuraStorages.getExistenceFrom(fake);
        double before = existence.getMagicule();

        // Forty ticks is two seconds of flight; the magicules may differ by no more than 1e-6 and
        // the fake must still be allowed to fly.
        for (int i = 0; i < 40; i++) {
            tick(fake);
        }

        double after = existence.getMagicule();
        boolean mayFly = fake.getAbilities().mayfly;
        DxDTensura.LOGGER.info("[dxdtensura] dbb flight: before={} after={} mayfly={}",
                before, after, mayFly);
        return mayFly && Math.abs(before - after) < 1e-6;
    }

    /** A relearned copy starts idle with an empty gauge. */
    private static boolean copyStartsIdle(FakePlayer fake) {
        ManasSkillInstance instance = transformed(fake);
        // A filled gauge and a formed armour make the reset visible: after onLearnSkill on the
        // same fake, both the phase and the strain must be back at their starting values.
        DivineBreakerState.setStrain(instance, 500.0);
        instance.getSkill().onLearnSkill(instance, fake);

        instance = reload(fake);
        return BreakerState.phase(instance) == BreakerState.Phase.IDLE
                && DivineBreakerState.strain(instance) == 0.0;
    }

    /** Stats lost as on a reload come back on the next tick. */
    private static boolean statsComeBackAfterReload(FakePlayer fake) {
        // The check passes only if removing the stats zeroes the armour modifier and a single tick
        // puts back exactly the configured value.
        transformed(fake);
        // What a reload does to the attribute map.
        BreakerStats.removeStats(fake);
        boolean gone = armour(fake) == 0.0;

        tick(fake);

        boolean restored = armour(fake) == DxDConfig.breakerArmor();
        return gone && restored;
    }

    /** Below the awakening the armour's modes are skipped. */
    private static boolean modesHideUntilAwakened(FakePlayer fake) {
        // Wings out but not awakened, so the armour's modes are still hidden when the mode cycling
        // is first read.
        ManasSkillInstance instance = DivineSmokeChecks.wingsOut(fake);
        // The double cast through Object lets the skill be treated as a TensuraSkill to call
        // nextMode.
        var skill = (TensuraSkill) (Object) instance.getSkill();

        // Stepping forward from mode 1 must give 0 before the awakening and 2 after it, and
        // stepping from mode 4 must give 0 either way.
        int before = skill.nextMode(fake, instance, 1, false);
        BreakerState.awaken(instance);
        int after = skill.nextMode(fake, instance, 1, false);
        int around = skill.nextMode(fake, instance, 4, false);

        DxDTensura.LOGGER.info("[dxdtensura] dbb modes: before={} after={} around={}",
                before, after, around);
        return before == 0 && after == 2 && around == 0;
    }

    private static Pig dividedPig(FakePlayer fake) {
        // A pig three blocks off with 50000 magicules and 50000 aura carries DIVIDED at amplifier
        // 0 (level 1) for 600 ticks, which outlasts the check.
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        DivineSmokeChecks.energy(pig, 50000.0, 50000.0);
        pig.addEffect(new MobEffectInstance(DxDEffects.registered(DxDEffects.DIVIDED), 600, 0));
        return pig;
    }

    /** Drops the holder to a fifth of its health and lets a divided pig hit it. */
    private static boolean crisis(FakePlayer fake, double masteryShare) {
        ManasSkillInstance instance = DivineSmokeChecks.wingsOut(fake);
        // Mastery is set as a share of the instance's maximum, so 0.40 and 0.39 sit on either side
        // of the boundary the two crisis checks test.
        instance.setMastery(instance.getMaxMastery() * masteryShare);
        Pig pig = dividedPig(fake);
        try {
            fake.setHealth(fake.getMaxHealth() * 0.2f);
            // A zero-amount hurt from the divided pig at a fifth of the holder's health; the
            // result is true only if the hurt both awakened the skill and formed the armour with
            // its effect on.
            DivineBreaker.onHolderHurt(instance,
                    fake, fake.damageSources().mobAttack(pig), 0.0);
            instance = reload(fake);
            return BreakerState.awakened(instance)
                    && BreakerState.transformed(instance, fake.level().getGameTime())
                    && wearing(fake);
        } finally {
            // The pig is discarded in finally so a failed check leaves no divided mob near the
            // fake.
            pig.discard();
        }
    }

    private static boolean crisisAwakens(FakePlayer fake) {
        boolean awoke = crisis(fake, 0.40);
        DxDTensura.LOGGER.info("[dxdtensura] dbb crisis at 40%: {}", awoke);
        return awoke;
    }

    private static boolean noCrisisUnderForty(FakePlayer fake) {
        // crisis returning false could mean only that the armour did not form, so awakening is
        // read again on its own: at 39% neither may happen.
        boolean awoke = crisis(fake, 0.39);
        boolean awakened = BreakerState.awakened(reload(fake));
        DxDTensura.LOGGER.info("[dxdtensura] dbb crisis at 39%: {} awakened={}", awoke, awakened);
        return !awoke && !awakened;
    }

    /** A full divider, awakened and well supplied; the armour only if asked. */
    private static ManasSkillInstance fullDivider(FakePlayer fake, boolean armour) {
        // The divider at share 1.0 with 10000 magicules and 10000 aura keeps every Divide and the
        // armour's upkeep paid during the check.
        ManasSkillInstance instance = DivineSmokeChecks.divider(fake, 1.0);
        TensuraStorages.getExistenceFrom(fake).setMagicule(10000.0);
        TensuraStorages.getExistenceFrom(fake).setAura(10000.0);
        BreakerState.awaken(instance);
        if (armour) {
            // The armour is formed only when asked, so the same setup serves the checks that need
            // it off.
            DivineBreaker.activate(instance, fake, false);
        }
        return reload(fake);
    }

    /** Wears the armour, picks a target and reads when the chain divides next. */
    private static boolean chainEveryFiveSecondsInTheArmour(FakePlayer fake) {
        long now = fake.level().getGameTime();
        fullDivider(fake, true);
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        try {
            // Mode 0 is the plain Divide press; with the pig three blocks off it starts a chain
            // whose next step is read back.
            press(fake, 0);
            long next = DivideState.nextAt(reload(fake)) - now;
            DxDTensura.LOGGER.info("[dxdtensura] dbb chain: next in {}", next);
            // 100 ticks is five seconds at the server's 20 ticks per second.
            return next == 100L;
        } finally {
            pig.discard();
        }
    }

    /** …and once the armour is off the chain is back to ten. */
    private static boolean chainBackToTenAfter(FakePlayer fake) {
        long now = fake.level().getGameTime();
        fullDivider(fake, true);
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        try {
            press(fake, 0);
            // The armour press here takes the armour off mid-chain, and the next step must then
            // lie 200 ticks (ten seconds) from now.
            press(fake, BB);
            long next = DivideState.nextAt(reload(fake)) - now;
            DxDTensura.LOGGER.info("[dxdtensura] dbb chain after: next in {}", next);
            return next == 200L;
        } finally {
            pig.discard();
        }
    }

    /** Inside the armour the Divide press leaves no cooldown. */
    private static boolean pressHasNoCooldownInTheArmour(FakePlayer fake) {
        fullDivider(fake, true);
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        try {
            press(fake, 0);
            ManasSkillInstance instance = reload(fake);
            // The press must both set a chain target and leave the Divide mode's cooldown at 0.
            return DivideState.target(instance) != null
                    && instance.getCoolDown(0) == 0;
        } finally {
            pig.discard();
        }
    }

    /** Divides a pig of 1000 magicules and reads the gauge. */
    private static double overflow(FakePlayer fake, boolean armour) {
        fullDivider(fake, armour);
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        try {
            // 1000 magicules and no aura, so any strain comes from the magicules alone.
            DivineSmokeChecks.energy(pig, 1000.0, 0.0);
            press(fake, 0);
            return DivineBreakerState.strain(reload(fake));
        } finally {
            pig.discard();
        }
    }

    /** With the armour on, what the holder cannot keep fills the gauge. */
    private static boolean overflowFillsTheGauge(FakePlayer fake) {
        double strain = overflow(fake, true);
        DxDTensura.LOGGER.info("[dxdtensura] dbb overflow: strain={}", strain);
        // The gauge must read 500 within one unit after dividing the 1000-magicule pig with the
        // armour on.
        return Math.abs(strain - 500.0) < 1.0;
    }

    /** Without the armour the gauge stays empty. */
    private static boolean overflowVentsOutsideTheArmour(FakePlayer fake) {
        double strain = overflow(fake, false);
        DxDTensura.LOGGER.info("[dxdtensura] dbb vent outside: strain={}", strain);
        // Exactly zero, not merely small: outside the armour nothing may stay in the gauge.
        return strain == 0.0;
    }

    /**
     * An instance with an old two-entry cooldown list grows it to one entry per
     * mode on the next tick, so the new modes get their cooldowns.
     */
    private static boolean oldSaveGetsItsCooldowns(FakePlayer fake) {
        // Forms the armour first, so the tick below runs through the armour's path with the
        // shortened list.
        ManasSkillInstance instance = transformed(fake);
        // A two-entry list stands in for a save from before the armour's modes existed, so mode 3
        // lies past its end until a tick grows it.
        instance.setCoolDownList(new ArrayList<>(List.of(0, 0)));

        // What the first tick after the load does.
        tick(fake);

        instance = reload(fake);
        int size = instance.getCooldownList().size();

        // Half Dimension's mode lies past the old list's end.
        press(fake, 3);
        int cooldown = reload(fake).getCoolDown(3);

        DxDTensura.LOGGER.info("[dxdtensura] old save: size={} half dimension cooldown={}",
                size, cooldown);
        // The grown list must hold exactly one entry per mode the skill reports for this instance.
        return size == instance.getSkill().getModes(instance)
                && cooldown == DxDConfig.halfDimensionCooldownSeconds();
    }

    /**
     * An old Boosted Gear list of four entries grows to its seven modes, each
     * saved entry kept in its place.
     */
    private static boolean boostedGearOldSaveFits() {
        // A fresh default instance needs no player, which is why this check ignores the fake.
        ManasSkillInstance instance = DxDSkills.BOOSTED_GEAR.get().createDefaultInstance();
        instance.setCoolDownList(new ArrayList<>(List.of(3, 0, 0, 0)));

        // fit is given the mode count and must report that it grew the list.
        boolean grown = SkillCooldowns.fit(instance, instance.getSkill().getModes(instance));

        // Past the old list's four entries.
        instance.setCoolDown(42, 5);
        instance.setCoolDown(5, 6);
        DxDTensura.LOGGER.info("[dxdtensura] boosted gear old save: grew={} list={}",
                grown, instance.getCooldownList());
        return grown && instance.getCooldownList().size() == 7
                && instance.getCoolDown(5) == 42
                && instance.getCoolDown(6) == 5
                // The first entry keeps the remainder the old list had.
                && instance.getCoolDown(0) == 3;
    }

    /** Inside the armour the wings vent the gauge each second. */
    private static boolean wingsVentTheGaugeInside(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        // Formed one second back and beaten now, so the coming tick counts as one full second for
        // the vent.
        BreakerState.transform(instance, now - 20L);
        BreakerState.heartbeat(instance, now);
        DivineBreakerState.setStrain(instance, 10000.0);

        tick(fake);

        double strain = DivineBreakerState.strain(reload(fake));
        // The expected gauge is the start minus the vent share of the capacity. With a capacity of
        // 2000 and a 5% vent, 10000 − 2000 × 5 / 100 = 9900.
        double expected = 10000.0
                - DivideDisplay.compute(reload(fake), fake).strainCapacity()
                        * DxDConfig.strainVentPercent() / 100.0;
        DxDTensura.LOGGER.info("[dxdtensura] dbb vent inside: strain={} expected={}",
                strain, expected);
        // The second condition makes sure something was vented even if the computed vent were
        // zero.
        return Math.abs(strain - expected) < 1.0 && strain < 10000.0;
    }

    /** A gauge strained past its capacity breaks the armour and exhausts. */
    private static boolean overloadBreaksAndExhausts(FakePlayer fake) {
        ManasSkillInstance instance = transformed(fake);
        // The capacity is computed for the formed armour, and one unit more is added in one strain
        // call, so a single overflow suffices.
        double capacity = DivideDisplay.compute(instance, fake).strainCapacity();

        DivineBreaker.strain(instance, fake, capacity + 1.0);

        instance = reload(fake);
        // Besides the exhausted end, the gauge itself must be emptied to 0.
        boolean ended = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                && !wearing(fake)
                && fake.hasEffect(MobEffects.WEAKNESS)
                && instance.getCoolDown(BB) == DxDConfig.breakerExhaustedCooldownSeconds()
                && DivineBreakerState.strain(instance) == 0.0;
        DxDTensura.LOGGER.info("[dxdtensura] dbb overload: ended={} cooldown={}",
                ended, instance.getCoolDown(BB));
        return ended;
    }

    /**
     * Every Divide of the press lands before the overload breaks the armour.
     */
    private static boolean halfDimensionOverloadsAfterAll(FakePlayer fake) {
        ManasSkillInstance instance = fullDivider(fake, true);
        List<Pig> pigs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three pigs at three, four and five blocks, each holding 1000 magicules and no aura.
            Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3 + i);
            DivineSmokeChecks.energy(pig, 1000.0, 0.0);
            pigs.add(pig);
        }
        try {
            double capacity = DivideDisplay.compute(instance, fake).strainCapacity();
            // The gauge starts 600 short of its capacity, so the three Divides of one press are
            // expected to carry it over.
            DivineBreakerState.setStrain(instance, capacity - 600.0);

            press(fake, 3);

            // Every pig must show level 1 even though the gauge broke, and the armour must have
            // ended with the exhausted cooldown.
            boolean all = pigs.stream().allMatch(pig -> level(pig) == 1);
            instance = reload(fake);
            boolean broke = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                    && !wearing(fake)
                    && instance.getCoolDown(BB) == DxDConfig.breakerExhaustedCooldownSeconds();
            DxDTensura.LOGGER.info("[dxdtensura] half dimension overload: all={} broke={}",
                    all, broke);
            return all && broke;
        } finally {
            pigs.forEach(Entity::discard);
        }
    }

    /** The press returns the sum of what it took from every target. */
    private static boolean halfDimensionSumsItsGains(FakePlayer fake) {
        ManasSkillInstance instance = fullDivider(fake, true);
        // Emptying the holder's magicules and aura lets the holder's new totals be compared with
        // what the press reports.
        TensuraStorages.getExistenceFrom(fake).setMagicule(0.0);
        TensuraStorages.getExistenceFrom(fake).setAura(0.0);
        List<Pig> pigs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3 + i);
            // Four pigs of 1000 magicules and 400 aura each; the expected sums of 2000 and 800 are
            // 500 and 200 per pig.
            DivineSmokeChecks.energy(pig, 1000.0, 400.0);
            pigs.add(pig);
        }
        try {
            // Calls the mode directly rather than through press, so its returned Outcome can be
            // read.
            DivideAction.Outcome total = HalfDimension.press(instance, fake);
            DxDTensura.LOGGER.info("[dxdtensura] half dimension gains: {}", total);
            return Math.abs(total.gainedMagicules() - 2000.0) < 1.0
                    && Math.abs(total.gainedAura() - 800.0) < 1.0
                    // …and what it took is what the holder now has.
                    && Math.abs(TensuraStorages.getExistenceFrom(fake).getMagicule() - 2000.0) < 1.0;
        } finally {
            pigs.forEach(Entity::discard);
        }
    }

    /** While the cutscene plays the chain lands no Divide; after it, it goes on. */
    private static boolean noDivideDuringTheCutscene(FakePlayer fake) {
        long now = fake.level().getGameTime();
        fullDivider(fake, false);
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        ManasSkillInstance instance = reload(fake);
        try {
            // Mode 0 divides the pig once, so its level is 1 before the cutscene starts.
            press(fake, 0);
            instance = reload(fake);
            // Starts the full white cutscene by hand at now, on an instance without the armour.
            CutsceneState.start(instance, CutsceneMath.Kind.DBB_FULL, now, false);
            // Stores the current target level again with now as its time; the check expects the
            // next tick to leave the pig at level 1 while the cutscene runs.
            DivideState.setTargetLevel(instance, DivideState.targetLevel(instance), now);

            tick(fake);

            int during = level(pig);
            // Cancelling the cutscene must let the chain go on, so the following tick is expected
            // to raise the pig to level 2.
            Cutscene.cancel(reload(fake), fake);

            tick(fake);

            int after = level(pig);
            DxDTensura.LOGGER.info("[dxdtensura] dbb cutscene chain: during={} after={}", during, after);
            return during == 1 && after == 2;
        } finally {
            pig.discard();
        }
    }

    /** A new chain on the same enemy rolls the crisis again. */
    private static boolean newChainRollsAgain(FakePlayer fake) {
        // A divider at 40% mastery, the level at which crisisAwakens expects an awakening.
        DivineSmokeChecks.divider(fake, 0.40);
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        DivineSmokeChecks.energy(pig, 50000.0, 50000.0);
        try {
            press(fake, 0);
            fake.setHealth(fake.getMaxHealth() * 0.2f);
            // Two hurts at a fifth of the health on the first chain, the second with the same 0.0
            // that awakens in crisisAwakens; the check expects neither to awaken the skill.
            DivineBreaker.onHolderHurt(reload(fake),
                    fake, fake.damageSources().mobAttack(pig), 1.0);
            DivineBreaker.onHolderHurt(reload(fake),
                    fake, fake.damageSources().mobAttack(pig), 0.0);
            boolean heldBack = !BreakerState.awakened(reload(fake));

            // End the chain and start a new one on the same pig.
            DivideState.endChain(reload(fake));
            // Clears the Divide mode's cooldown so the next press can start a new chain on the
            // same pig at once.
            reload(fake).setCoolDown(0, 0);
            press(fake, 0);
            // On the new chain the same 0.0 hurt must now awaken the skill.
            DivineBreaker.onHolderHurt(reload(fake),
                    fake, fake.damageSources().mobAttack(pig), 0.0);

            boolean awoke = BreakerState.awakened(reload(fake));
            DxDTensura.LOGGER.info("[dxdtensura] dbb re-roll: heldBack={} awoke={}", heldBack, awoke);
            return heldBack && awoke;
        } finally {
            pig.discard();
        }
    }

    /**
     * Turns the DIVIDED effect into a level: amplifier 0 is level 1, and no effect is level 0.
     */
    private static int level(LivingEntity target) {
        MobEffectInstance effect = target.getEffect(DxDEffects.DIVIDED);
        return effect == null ? 0 : effect.getAmplifier() + 1;
    }

    /** Everything in range takes one Divide from one press; the far pig none. */
    private static boolean halfDimensionDividesInRange(FakePlayer fake) {
        fullDivider(fake, true);
        // Pigs at 5 and 11 blocks lie inside the range in the description and the one at 14
        // outside it.
        Pig near = DivineSmokeChecks.mob(fake, EntityType.PIG, 5);
        Pig edge = DivineSmokeChecks.mob(fake, EntityType.PIG, 11);
        Pig far = DivineSmokeChecks.mob(fake, EntityType.PIG, 14);
        try {
            press(fake, 3);
            int cooldown = reload(fake).getCoolDown(3);
            DxDTensura.LOGGER.info("[dxdtensura] half dimension: near={} edge={} far={} cooldown={}",
                    level(near), level(edge), level(far), cooldown);
            // Each pig in range must get exactly one level and the far one none, with the Half
            // Dimension cooldown set to its configured value.
            return level(near) == 1 && level(edge) == 1 && level(far) == 0
                    && cooldown == DxDConfig.halfDimensionCooldownSeconds();
        } finally {
            near.discard();
            edge.discard();
            far.discard();
        }
    }

    private static boolean halfDimensionSparesPetsAndPlayers(MinecraftServer server, FakePlayer fake) {
        fullDivider(fake, true);
        Wolf wolf = DivineSmokeChecks.mob(fake, EntityType.WOLF, 4);
        // Taming the wolf to the fake makes it the holder's pet.
        wolf.tame(fake);
        // A second fake player six blocks off, used only through eligible, never pressed against
        // with PvP on.
        FakePlayer other = DivineSmokeChecks.player(server, "dbb_bystander");
        other.setPos(fake.getX() + 6.0, fake.getY(), fake.getZ());
        // The server's PvP setting is saved here and restored in finally, so the check leaves it
        // as found.
        boolean pvp = server.isPvpAllowed();
        // With PvP off another player is out of reach; with it on, not.
        server.setPvpAllowed(false);
        try {
            ManasSkillInstance instance = reload(fake);
            // With PvP off the other player must not be eligible; switched on, it must be, and it
            // is switched off again before the press.
            boolean playerSpared = !HalfDimension.eligible(instance, fake, other);
            server.setPvpAllowed(true);
            boolean playerWithPvp = HalfDimension.eligible(instance, fake, other);
            server.setPvpAllowed(false);

            press(fake, 3);
            DxDTensura.LOGGER.info("[dxdtensura] half dimension spares: wolf={} playerSpared={} withPvp={}",
                    level(wolf), playerSpared, playerWithPvp);
            // The wolf must take no Divide from the press and must also be ineligible when asked
            // directly.
            return level(wolf) == 0 && !HalfDimension.eligible(instance, fake, wolf)
                    && playerSpared && playerWithPvp;
        } finally {
            server.setPvpAllowed(pvp);
            // Clears whatever effects the bystander may have gained, so they do not carry into
            // later checks.
            other.removeAllEffects();
            wolf.discard();
        }
    }

    private static boolean halfDimensionCapsTargets(FakePlayer fake) {
        fullDivider(fake, true);
        List<Pig> pigs = new ArrayList<>();
        for (int i = 0; i < 70; i++) {
            // Seventy pigs in range, a tenth of a block apart.
            pigs.add(DivineSmokeChecks.mob(fake, EntityType.PIG, 2.0 + i * 0.1));
        }
        try {
            press(fake, 3);
            long divided = pigs.stream().filter(pig -> level(pig) == 1).count();
            boolean nearest = pigs.subList(0, 64).stream().allMatch(pig -> level(pig) == 1);
            DxDTensura.LOGGER.info("[dxdtensura] half dimension cap: divided={} nearest={}", divided, nearest);
            // Exactly 64 pigs may be divided, and they must be the first 64 of the list, the
            // nearest ones.
            return divided == 64L && nearest;
        } finally {
            pigs.forEach(Entity::discard);
        }
    }

    private static boolean halfDimensionSkipsTheCapped(FakePlayer fake) {
        ManasSkillInstance instance = fullDivider(fake, true);
        Pig capped = DivineSmokeChecks.mob(fake, EntityType.PIG, 5);
        // Amplifier 2 gives level 3 through level, which the check treats as the cap.
        capped.addEffect(new MobEffectInstance(DxDEffects.registered(DxDEffects.DIVIDED), 600, 2));
        try {
            // The capped pig must be left out of the target list, and after a press its level must
            // still be 3.
            boolean skipped = !HalfDimension.targets(instance, fake).contains(capped);
            // At its cap the press adds nothing.
            press(fake, 3);
            return skipped && level(capped) == 3;
        } finally {
            capped.discard();
        }
    }

    private static boolean halfDimensionNeedsTheArmour(FakePlayer fake) {
        // Without the armour the press must divide nothing in range and set no cooldown on mode 3.
        fullDivider(fake, false);
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 5);
        try {
            press(fake, 3);
            return level(pig) == 0 && reload(fake).getCoolDown(3) == 0;
        } finally {
            pig.discard();
        }
    }

    /**
     * Gives the mob 80 max health and full health, then presses Divide, so the mob is at level 1
     * when returned.
     */
    private static <T extends LivingEntity> T dividedTarget(
            FakePlayer fake,
            T mob
    ) {
        // A known health to compare against after the presses.
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(80.0);
        mob.setHealth(80.0f);
        press(fake, 0);
        return mob;
    }

    /**
     * Each press lands a Divide at once; the cooldown only comes with the
     * press that reaches the max.
     */
    private static boolean compressionDividesEachPress(FakePlayer fake) {
        fullDivider(fake, true);
        Pig pig = dividedTarget(fake, DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0));
        try {
            // Each Compression press must raise the level at once: to 2 with the mode still off
            // cooldown, then to 3, which sets the configured cooldown.
            press(fake, 4);
            int second = level(pig);
            int between = reload(fake).getCoolDown(4);

            press(fake, 4);
            int third = level(pig);
            int cooldown = reload(fake).getCoolDown(4);

            DxDTensura.LOGGER.info("[dxdtensura] compression presses: second={} between={} third={} cooldown={} health={}",
                    second, between, third, cooldown, pig.getHealth());
            return second == 2 && between == 0 && third == 3
                    && cooldown == DxDConfig.compressionCooldownSeconds()
                    // …and the health stays untouched.
                    && pig.getHealth() == 80.0f;
        } finally {
            pig.discard();
        }
    }

    /** With nothing being divided the press divides and chains what the holder looks at. */
    private static boolean compressionTakesTheLookedAt(FakePlayer fake) {
        fullDivider(fake, true);
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        try {
            // No Divide press comes first here, so no chain exists; the Compression press itself
            // must divide the pig and make it the chain target, without a cooldown.
            press(fake, 4);

            ManasSkillInstance instance = reload(fake);
            boolean chained = pig.getUUID().equals(DivideState.target(instance));
            DxDTensura.LOGGER.info("[dxdtensura] compression looked at: level={} chained={}",
                    level(pig), chained);
            return level(pig) == 1 && chained && instance.getCoolDown(4) == 0;
        } finally {
            pig.discard();
        }
    }

    private static boolean compressionNeedsATarget(FakePlayer fake) {
        // No mob is spawned, so the press finds nothing and must leave mode 4's cooldown at 0.
        fullDivider(fake, true);
        press(fake, 4);
        return reload(fake).getCoolDown(4) == 0;
    }

    /**
     * Outside the armour a boss is capped and a strong target refused; inside
     * both are eligible and the Divide press takes the strong one.
     */
    private static boolean bossesAndTheStrongInTheArmour(FakePlayer fake) {
        ManasSkillInstance outside = fullDivider(fake, false);
        // The wither stands 6 blocks off.
        WitherBoss wither = DivineSmokeChecks.mob(fake, EntityType.WITHER, 6.0);
        Pig strong = DivineSmokeChecks.mob(fake, EntityType.PIG, 4.0);
        // 1e7 magicules and aura make this pig the strong target in the description.
        DivineSmokeChecks.energy(strong, 1e7, 1e7);
        // A chain on the wither is set up by hand, ending 200 ticks from now.
        DivideState.startChain(
                outside, wither.getUUID(), wither.getId(), 2,
                fake.level().getGameTime() + 200L);
        try {
            // Eligibility is asked before and after the armour forms on the same fake: both
            // targets must be refused without it and accepted with it.
            boolean bossCappedOutside = !HalfDimension.eligible(outside, fake, wither);
            boolean strongOutside = !HalfDimension.eligible(outside, fake, strong);

            BreakerState.awaken(outside);
            DivineBreaker.activate(outside, fake, false);
            ManasSkillInstance inside = reload(fake);
            boolean bossInside = HalfDimension.eligible(inside, fake, wither);
            boolean strongInside = HalfDimension.eligible(inside, fake, strong);

            // The Divide press in the armour must now pick the strong pig as its target.
            press(fake, 0);
            boolean pressed = strong.getUUID().equals(DivideState.target(reload(fake)));

            DxDTensura.LOGGER.info(
                    "[dxdtensura] armour bosses: outside capped={} strong={}; inside boss={} strong={} pressed={}",
                    bossCappedOutside, strongOutside, bossInside, strongInside, pressed);
            return bossCappedOutside && strongOutside
                    && bossInside && strongInside && pressed;
        } finally {
            wither.discard();
            strong.discard();
        }
    }

    /**
     * Inside the armour the absorbed strength reaches ×16 of the holder's own,
     * and ×8 again once it is off.
     */
    private static boolean strengthDoublesInTheArmour(FakePlayer fake) {
        fullDivider(fake, true);
        // The zombie stands 3 blocks off.
        Zombie zombie = DivineSmokeChecks.mob(fake, EntityType.ZOMBIE, 3.0);
        // A base attack of 10000 far exceeds the holder's own attack, so the absorbed strength is
        // held at the ceiling checked below.
        zombie.getAttribute(Attributes.ATTACK_DAMAGE)
                .setBaseValue(10000.0);
        try {
            press(fake, 0);
            // The holder's own attack is read after the first press and serves as the unit for
            // both comparisons.
            double own = DivideAction.ownAttack(fake);
            double inside = DivideState.absorbed(reload(fake));

            press(fake, BB); // takes the armour off
            // One tick after the armour comes off lets the absorbed amount settle to its outside
            // value.
            tick(fake);
            double after = DivideState.absorbed(reload(fake));

            DxDTensura.LOGGER.info("[dxdtensura] armour strength: own={} inside={} after={}",
                    own, inside, after);
            return own > 0.0
                    && Math.abs(inside - own * 15) < 1e-6
                    && Math.abs(after - own * 7) < 1e-6;
        } finally {
            zombie.discard();
        }
    }

    /** Outside the armour the press does nothing and leaves no cooldown. */
    private static boolean compressionNeedsTheArmour(FakePlayer fake) {
        fullDivider(fake, false);
        Pig pig = dividedTarget(fake, DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0));
        try {
            press(fake, 4);
            // Outside the armour the pig keeps its 80 health and mode 4 gets no cooldown.
            return pig.getHealth() == 80.0f && reload(fake).getCoolDown(4) == 0;
        } finally {
            pig.discard();
        }
    }

    // The white cutscene: it forms the armour at its climax and lets nothing
    // touch the holder while it plays.

    /** The full cutscene forms the armour at its climax, not a tick before. */
    private static boolean whiteCutsceneFormsAtItsClimax(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = awakened(fake);
        // The kind is chosen from whether the full cutscene was seen, and the check expects it to
        // be the full one here.
        var kind = CutsceneMath.divineKind(CutsceneState.seen(instance, false));
        Cutscene.begin(instance, fake, kind, false);

        // Right after begin, the full cutscene must be running and the armour not yet formed.
        boolean waiting = CutsceneState.running(instance) == CutsceneMath.Kind.DBB_FULL
                && !BreakerState.transformed(instance, now);

        // Restarting the cutscene climax − 1 ticks in the past puts now one tick before the
        // climax, so this tick must not form the armour.
        CutsceneState.start(instance, CutsceneMath.Kind.DBB_FULL,
                now - (CutsceneMath.Kind.DBB_FULL.climax() - 1), false);
        Cutscene.tick(instance, fake, now);
        boolean notYet = !BreakerState.transformed(instance, now);

        // Restarting it exactly climax ticks back puts now on the climax, where the armour must
        // form and the cutscene be marked as seen.
        CutsceneState.start(instance, CutsceneMath.Kind.DBB_FULL,
                now - CutsceneMath.Kind.DBB_FULL.climax(), false);
        Cutscene.tick(instance, fake, now);
        boolean formed = BreakerState.transformed(instance, now)
                && wearing(fake)
                && CutsceneState.seen(instance, false);
        // A failing check must not leave a cutscene running into the next one.
        Cutscene.skip(instance, fake);

        DxDTensura.LOGGER.info("[dxdtensura] white cutscene: waiting={} notYet={} formed={}",
                waiting, notYet, formed);
        return waiting && notYet && formed;
    }

    /** Once seen, the full cutscene still plays. */
    private static boolean whiteCutsceneFullEveryTime(FakePlayer fake) {
        ManasSkillInstance instance = awakened(fake);
        // Marking the cutscene seen first; the kind chosen afterwards must still be the full one,
        // and it must be what runs.
        CutsceneState.markSeen(instance, false);
        var kind = CutsceneMath.divineKind(CutsceneState.seen(instance, false));
        Cutscene.begin(instance, fake, kind, false);
        boolean full = kind == CutsceneMath.Kind.DBB_FULL
                && CutsceneState.running(instance) == CutsceneMath.Kind.DBB_FULL;
        Cutscene.skip(instance, fake);
        return full;
    }

    /** A skip forms the armour at once and gives gravity back. */
    private static boolean skipFormsItAtOnce(FakePlayer fake) {
        ManasSkillInstance instance = awakened(fake);
        // Begins the full cutscene, then skips it at once; the armour must form, no cutscene may
        // remain and gravity must be back.
        Cutscene.begin(instance, fake, CutsceneMath.Kind.DBB_FULL, false);
        Cutscene.skip(instance, fake);
        return BreakerState.transformed(instance, fake.level().getGameTime())
                && CutsceneState.running(instance) == null
                && !fake.isNoGravity();
    }

    /** Incoming damage to the holder is cancelled while the cutscene plays. */
    private static boolean noDamageDuringIt(FakePlayer fake) {
        ManasSkillInstance instance = awakened(fake);
        Cutscene.begin(instance, fake, CutsceneMath.Kind.DBB_FULL, false);
        try {
            // A 5-point generic hit is built by hand and passed straight to the cutscene's damage
            // handler, without the event bus.
            var event = new LivingIncomingDamageEvent(
                    fake, new DamageContainer(
                            fake.damageSources().generic(), 5.0f));
            CutsceneEvents.onIncomingDamage(event);
            // The skip in finally ends the cutscene whatever the result, so it does not carry into
            // later checks.
            return event.isCanceled();
        } finally {
            Cutscene.skip(instance, fake);
        }
    }

    /** A death mid-cutscene leaves no armour, no cutscene running and gravity back on. */
    private static boolean deathMidCutsceneLeavesNothing(FakePlayer fake) {
        ManasSkillInstance instance = awakened(fake);
        Cutscene.begin(instance, fake, CutsceneMath.Kind.DBB_FULL, false);
        // A death event is fed straight to the cutscene's death handler while the full cutscene
        // runs.
        CutsceneEvents.onDeath(
                new LivingDeathEvent(
                        fake, fake.damageSources().generic()));
        // After the death there must be no armour state or effect, no running cutscene and no
        // disabled gravity.
        return !BreakerState.transformed(instance, fake.level().getGameTime())
                && CutsceneState.running(instance) == null
                && !fake.isNoGravity()
                && !wearing(fake);
    }

    /** Dismissing the wings cancels a running countdown. */
    private static boolean dismissCancelsCountdown(FakePlayer fake) {
        awakened(fake);
        // The armour press starts the countdown, then mode 1 dismisses the wings, which must bring
        // the phase back to IDLE with no armour effect.
        press(fake, BB);
        boolean counting = BreakerState.phase(reload(fake)) == BreakerState.Phase.COUNTDOWN;

        press(fake, 1);
        return counting
                && BreakerState.phase(reload(fake)) == BreakerState.Phase.IDLE
                && !wearing(fake);
    }

    /**
     * Dismissing the wings with mode 1 while the armour is formed must end the armour and leave
     * the wings no longer summoned.
     */
    private static boolean dismissEndsTheArmour(FakePlayer fake) {
        transformed(fake);
        press(fake, 1);

        ManasSkillInstance instance = reload(fake);
        return BreakerState.phase(instance) == BreakerState.Phase.IDLE
                && !wearing(fake)
                && !DivideState.summoned(instance);
    }
}
