/*
 * Checks Ddraig's dialogue rules against the smoke player. Most checks get a fresh gear instance
 * themselves; run() then ends the breaker and clears effects, breaker stats, flight and instabuild
 * afterwards. Gear state is read back through reload(), which fetches the player's current
 * instance after each action. Delays are tested by rewriting stored times instead of waiting real
 * ticks.
 */
package io.github.ralrolin.dxdtensura;

import io.github.ralrolin.dxdtensura.event.BoostTickHandler;
import io.github.ralrolin.dxdtensura.event.DamageEvents;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.Ddraig;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;
import io.github.ralrolin.dxdtensura.skill.DdraigState;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Checks Ddraig's lines: teaching lines play once, warnings wait and reset,
 * and a boss kill gets a reaction.
 */
final class DdraigSmokeChecks {
    private DdraigSmokeChecks() {}

    static List<SmokeTest.Check> checks(MinecraftServer server) {
        return List.of(
                new SmokeTest.Check("ddraig: a teaching line plays once",
                        () -> run(server, DdraigSmokeChecks::teachingLinePlaysOnce)),
                new SmokeTest.Check("ddraig: the intro waits five seconds after the first tick",
                        () -> run(server, DdraigSmokeChecks::introWaitsFiveSeconds)),
                new SmokeTest.Check("ddraig: the first explosion teaches",
                        () -> run(server, DdraigSmokeChecks::explosionPressTeaches)),
                new SmokeTest.Check("ddraig: warnings reset when the armour forms, which teaches the scale mail",
                        () -> run(server, DdraigSmokeChecks::warningsResetWithTheArmour)),
                new SmokeTest.Check("ddraig: the low-health warning waits a minute",
                        () -> run(server, DdraigSmokeChecks::lowHealthWaitsAMinute)),
                new SmokeTest.Check("ddraig: a boss killed by a boosted bare fist gets a reaction",
                        () -> run(server, DdraigSmokeChecks::bossKillByBoostedFistReacts)));
    }

    /** Runs a check and strips the effects it may have left on the player. */
    private static boolean run(MinecraftServer server, Predicate<FakePlayer> check) {
        FakePlayer fake = SmokeTest.smokePlayer(server);
        try {
            return check.test(fake);
        } finally {
            // The breaker is ended only if the player still has a gear instance.
            BoostedGearSkill.instanceOf(fake).ifPresent(BreakerState::end);
            fake.removeAllEffects();
            BreakerStats.remove(fake, null);
            // Flight and instabuild are switched off because warningsResetWithTheArmour turns
            // instabuild on.
            fake.getAbilities().mayfly = false;
            fake.getAbilities().flying = false;
            fake.getAbilities().instabuild = false;
        }
    }

    /** A teaching line plays once, and only it is remembered. */
    private static boolean teachingLinePlaysOnce(FakePlayer fake) {
        ManasSkillInstance skill = SmokeTest.freshInstance(fake);
        boolean first = Ddraig.say(fake, DdraigLine.INTRO);
        boolean second = Ddraig.say(fake, DdraigLine.INTRO);
        // Ddraig.say returns true when the line plays and false when it is held back; the reloaded
        // instance must remember INTRO.
        return first && !second
                && DdraigState.said(reload(fake), DdraigLine.INTRO)
                && !DdraigState.said(skill, DdraigLine.BOOST); // only what was said is remembered
    }

    /** The intro is scheduled five seconds after the first tick. */
    private static boolean introWaitsFiveSeconds(FakePlayer fake) {
        // Time is taken before the first tick; the intro should be scheduled 100 ticks later,
        // which is five seconds at 20 ticks a second, and not yet said.
        long now = fake.level().getGameTime();
        SmokeTest.freshInstance(fake);

        tick(fake);
        ManasSkillInstance skill = reload(fake);
        boolean scheduled = DdraigState.introAt(skill) == now + 100L
                && !DdraigState.said(skill, DdraigLine.INTRO);

        // Good to go once the deadline passes; rewind rather than burn 100 ticks.
        DdraigState.setIntroAt(skill, now);
        // With the deadline rewound to now, this second tick plays the intro.
        tick(fake);
        return scheduled && DdraigState.said(reload(fake), DdraigLine.INTRO);
    }

    /** The first explosion teaches what it does. */
    private static boolean explosionPressTeaches(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance skill = SmokeTest.freshInstance(fake);
        // The gear is charged before the press, and the press with arguments 0 and 0 must start
        // the explosion and teach it.
        SmokeTest.charge(skill, now, 3);

        DxDSkills.BOOSTED_GEAR.get().onPressed(skill, fake, 0, 0);

        return BoostState.exploding(skill) && DdraigState.said(reload(fake), DdraigLine.EXPLOSION);
    }

    /** Forming the armour resets the warnings and teaches the scale mail. */
    private static boolean warningsResetWithTheArmour(FakePlayer fake) {
        ManasSkillInstance skill = SmokeTest.freshInstance(fake);
        skill.setMastery(skill.getMaxMastery());
        BreakerState.awaken(skill);
        GearDisplay.compute(skill).write(skill);

        // FADING plays once and is then held back as already warned.
        boolean first = Ddraig.say(fake, DdraigLine.FADING);
        boolean again = Ddraig.say(fake, DdraigLine.FADING);

        fake.getAbilities().instabuild = true; // free energy, so only the armour is in play
        // Activation uses a freshly reloaded instance, and the result is read from another reload,
        // so the check sees the armour's effect on stored state.
        boolean formed = BalanceBreaker.activate(reload(fake), fake, false);

        ManasSkillInstance after = reload(fake);
        // Forming the armour must clear the FADING warning and say SCALE_MAIL.
        return first && !again && formed
                && !DdraigState.warned(after, DdraigLine.FADING)
                && DdraigState.said(after, DdraigLine.SCALE_MAIL);
    }

    /** The low-health warning repeats only after a minute has passed. */
    private static boolean lowHealthWaitsAMinute(FakePlayer fake) {
        long now = fake.level().getGameTime();
        SmokeTest.freshInstance(fake);

        boolean first = Ddraig.say(fake, DdraigLine.LOW_HEALTH);
        boolean soon = Ddraig.say(fake, DdraigLine.LOW_HEALTH);

        // Last said 1199 ticks ago, one short of a minute, so the line must still wait.
        DdraigState.markLast(reload(fake), DdraigLine.LOW_HEALTH, now - 1199L);
        boolean stillWaiting = Ddraig.say(fake, DdraigLine.LOW_HEALTH);

        // Exactly 1200 ticks ago, so the line plays again: the wait ends at a full minute,
        // inclusive.
        DdraigState.markLast(reload(fake), DdraigLine.LOW_HEALTH, now - 1200L);
        boolean aMinuteOn = Ddraig.say(fake, DdraigLine.LOW_HEALTH);

        return first && !soon && !stillWaiting && aMinuteOn;
    }

    /** A boss killed by the player while the boosted explosion runs gets a reaction. */
    private static boolean bossKillByBoostedFistReacts(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance skill = SmokeTest.freshInstance(fake);
        SmokeTest.charge(skill, now, 3);
        // An explosion is started so the kill counts as made while boosted.
        BoostState.startExplosion(skill, now, 300);

        // EntityType.create can return null, which fails the check.
        WitherBoss wither = EntityType.WITHER.create(fake.level());
        if (wither == null) {
            return false;
        }
        // The death handler is called directly with the player as attacker, without the wither
        // ever being spawned or hit.
        DamageEvents.onLivingDeath(new LivingDeathEvent(wither, fake.damageSources().playerAttack(fake)));

        // The reaction must be stamped with the current tick.
        return DdraigState.lastSaid(reload(fake), DdraigLine.BOSS_DOWN) == now;
    }

    /** Drives the tick handler the way the game does, once for this player. */
    private static void tick(FakePlayer fake) {
        // Post is the end-of-tick phase of the player tick.
        BoostTickHandler.onPlayerTick(
                new PlayerTickEvent.Post(fake));
    }

    /**
     * Throws if the player has no gear instance.
     */
    private static ManasSkillInstance reload(FakePlayer fake) {
        return BoostedGearSkill.instanceOf(fake).orElseThrow();
    }
}
