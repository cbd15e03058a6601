/*
 * Builds the cutscene smoke checks, and each one runs through run() on its own fake player. run()
 * makes that player human, puts it at height 200 and gives it a fresh gear, then tests the
 * predicate and always tears down what the check may have left behind. ready() is the common
 * setup: full mastery, an awakened breaker, a summoned gear and full magicule. primed() adds an
 * active Balance Breaker and a primed Juggernaut Drive on top of that. Timing checks don't wait
 * out real ticks; they restart the cutscene with a start time set back by the climax or the full
 * length, then call Cutscene.tick once at the current time.
 */
package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.event.CutsceneEvents;
import io.github.ralrolin.dxdtensura.network.DxDNetwork;
import io.github.ralrolin.dxdtensura.registry.DxDAttachments;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.Cutscene;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath.Kind;
import io.github.ralrolin.dxdtensura.skill.CutsceneState;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautState;
import io.github.ralrolin.dxdtensura.skill.JuggernautStats;
import io.github.ralrolin.dxdtensura.skill.LifespanLedger;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Checks that the cutscene drives its forms on schedule, holds the player and
 * lets go, finishes rather than sticking, and plays only when it may.
 */
final class CutsceneSmokeChecks {
    private CutsceneSmokeChecks() {}

    /**
     * Each check's short name also seeds its fake player's profile in run(), so every check gets
     * its own player and state left by one can't leak into the next.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();
        checks.add(new SmokeTest.Check("cutscene: Balance Breaker's full cutscene forms the armour at its climax",
                () -> run(server, "bb full", CutsceneSmokeChecks::fullFormsAtClimax)));
        checks.add(new SmokeTest.Check("cutscene: the short one forms the armour at once",
                () -> run(server, "bb short", CutsceneSmokeChecks::shortFormsAtOnce)));
        checks.add(new SmokeTest.Check("cutscene: a skip forms the armour at once and ends it",
                () -> run(server, "skip", CutsceneSmokeChecks::skipFormsAtOnce)));
        checks.add(new SmokeTest.Check("cutscene: gravity off while it plays, back after, no fall damage saved up",
                () -> run(server, "gravity", CutsceneSmokeChecks::gravityAndFall)));
        checks.add(new SmokeTest.Check("cutscene: the gear's keys do nothing while it plays",
                () -> run(server, "keys", CutsceneSmokeChecks::keysDoNothing)));
        checks.add(new SmokeTest.Check("cutscene: a stored cutscene finishes on login",
                () -> run(server, "login", CutsceneSmokeChecks::finishesOnLogin)));
        checks.add(new SmokeTest.Check("cutscene: dying ends it without the armour",
                () -> run(server, "death", CutsceneSmokeChecks::deathCancels)));
        checks.add(new SmokeTest.Check("cutscene: a copy of the gear has seen both",
                () -> run(server, "copy", CutsceneSmokeChecks::copySeenBoth)));
        checks.add(new SmokeTest.Check("cutscene: an armour it can't afford plays no cutscene",
                () -> run(server, "poor", CutsceneSmokeChecks::poorPlaysNone)));
        checks.add(new SmokeTest.Check("cutscene: a fake player, with no screen, transforms at once",
                () -> run(server, "fake", CutsceneSmokeChecks::fakeTransformsAtOnce)));
        checks.add(new SmokeTest.Check("cutscene: Juggernaut Drive's full cutscene raises the dragon at its climax and pays once",
                () -> run(server, "jd full", CutsceneSmokeChecks::dragonAtClimax)));
        checks.add(new SmokeTest.Check("cutscene: a skip raises the dragon at once",
                () -> run(server, "jd skip", CutsceneSmokeChecks::dragonSkip)));
        checks.add(new SmokeTest.Check("cutscene: a press that can't form the dragon plays no cutscene",
                () -> run(server, "jd floor", CutsceneSmokeChecks::dragonRefused)));
        checks.add(new SmokeTest.Check("cutscene: the skip payload skips the sender's cutscene",
                () -> run(server, "payload", CutsceneSmokeChecks::payloadSkips)));
        return checks;
    }

    /** The full cutscene transforms at its climax and ends when its length runs out. */
    private static boolean fullFormsAtClimax(FakePlayer fake) {
        // The first check reads the armour as not yet formed at the moment the cutscene begins,
        // before any tick.
        ManasSkillInstance skill = ready(fake);
        // The time is taken once, so all three steps measure against the same tick.
        long now = fake.level().getGameTime();
        Cutscene.begin(skill, fake, Kind.BB_FULL, false);
        boolean atStart = CutsceneState.running(skill) == Kind.BB_FULL && !BreakerState.transformed(skill, now);

        // Restarting with a start time of now minus the climax offset means the single tick below
        // already sees the climax reached. The armour should form there while the cutscene keeps
        // running and is marked as seen.
        CutsceneState.start(skill, Kind.BB_FULL, now - Kind.BB_FULL.climax(), false);
        Cutscene.tick(skill, fake, now);
        boolean atClimax = BreakerState.transformed(skill, now)
                && CutsceneState.seen(skill, false) && CutsceneState.running(skill) == Kind.BB_FULL;

        // Start time set back by the whole length, so this tick sees the cutscene over. Marking
        // the climax as done means the restart doesn't leave this tick a climax to act on; only
        // the ending is left.
        CutsceneState.start(skill, Kind.BB_FULL, now - Kind.BB_FULL.ticks(), false);
        CutsceneState.markClimaxDone(skill);
        Cutscene.tick(skill, fake, now);
        boolean ended = CutsceneState.running(skill) == null;

        DxDTensura.LOGGER.info("[dxdtensura] cutscene full: waiting={} formed={} over={}", atStart, atClimax, ended);
        return atStart && atClimax && ended;
    }

    /** The short cutscene transforms on the press itself. */
    private static boolean shortFormsAtOnce(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        // The short kind forms the armour during begin itself, with no tick, yet it is still
        // reported as running afterwards.
        Cutscene.begin(skill, fake, Kind.BB_SHORT, false);
        return BreakerState.transformed(skill, fake.level().getGameTime())
                && CutsceneState.running(skill) == Kind.BB_SHORT;
    }

    /** A skip forms the armour and ends the cutscene at once. */
    private static boolean skipFormsAtOnce(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        Cutscene.begin(skill, fake, Kind.BB_FULL, false);
        // The skip comes before any tick, so only the skip can have formed the armour.
        Cutscene.skip(skill, fake);
        return BreakerState.transformed(skill, fake.level().getGameTime()) && CutsceneState.running(skill) == null;
    }

    /** Gravity drops for the cutscene and comes back, and the fall doesn't keep. */
    private static boolean gravityAndFall(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        Cutscene.begin(skill, fake, Kind.BB_FULL, false);
        // Gravity is read straight after begin, while the cutscene holds the player.
        boolean held = fake.isNoGravity();

        // A fall distance is planted by hand; the skip must reset it to zero, or the fall would
        // hurt once gravity returns.
        fake.fallDistance = 5.0F;
        Cutscene.skip(skill, fake);

        DxDTensura.LOGGER.info("[dxdtensura] cutscene gravity: hanging={} after={} fall={}",
                held, fake.isNoGravity(), fake.fallDistance);
        return held && !fake.isNoGravity() && fake.fallDistance == 0.0F;
    }

    /** The gear's keys do nothing while the cutscene plays. */
    private static boolean keysDoNothing(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        Cutscene.begin(skill, fake, Kind.BB_FULL, false);
        // Two presses, with the arguments 4 and 3. The check passes only if the cutscene still
        // runs, the breaker stays idle and the gear stays summoned, so neither press changed
        // anything.
        DxDSkills.BOOSTED_GEAR.get().onPressed(skill, fake, 0, 4);
        DxDSkills.BOOSTED_GEAR.get().onPressed(skill, fake, 0, 3);
        return CutsceneState.running(skill) == Kind.BB_FULL
                && BreakerState.phase(skill) == BreakerState.Phase.IDLE
                && BoostState.summoned(skill);
    }

    /** A stored cutscene finishes when the player logs in. */
    private static boolean finishesOnLogin(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        Cutscene.begin(skill, fake, Kind.BB_FULL, false);

        // The login handler is called directly with a logged-in event for the fake player,
        // standing in for a real join.
        CutsceneEvents.onLogin(new PlayerEvent.PlayerLoggedInEvent(fake));

        return BreakerState.transformed(skill, fake.level().getGameTime()) && CutsceneState.running(skill) == null;
    }

    /** Dying ends the cutscene: no armour, no suspension. */
    private static boolean deathCancels(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        Cutscene.begin(skill, fake, Kind.BB_FULL, false);

        // The death handler is fed a death with generic damage. It must end the cutscene without
        // forming the armour and must restore gravity.
        CutsceneEvents.onDeath(new LivingDeathEvent(fake, fake.damageSources().generic()));

        return !BreakerState.transformed(skill, fake.level().getGameTime())
                && CutsceneState.running(skill) == null
                && !fake.isNoGravity();
    }

    /** Learning a copy of the gear ends the cutscene and marks both as seen. */
    private static boolean copySeenBoth(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        Cutscene.begin(skill, fake, Kind.BB_FULL, false);
        // Clearing and restarting leaves a plain running cutscene with the flag false, so learning
        // the copy is what must mark both flag values as seen.
        CutsceneState.clear(skill);
        CutsceneState.start(skill, Kind.BB_FULL, fake.level().getGameTime(), false);

        DxDSkills.BOOSTED_GEAR.get().onLearnSkill(skill, fake);

        return CutsceneState.running(skill) == null
                && CutsceneState.seen(skill, false) && CutsceneState.seen(skill, true);
    }

    /** An armour the player can't afford plays no cutscene. */
    private static boolean poorPlaysNone(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        // With no magicule the armour can't be paid for; ready() switched instabuild off, so the
        // cost is not waived.
        TensuraStorages.getExistenceFrom(fake).setMagicule(0.0);

        boolean started = Cutscene.playBalanceBreaker(skill, fake, false);

        return !started && CutsceneState.running(skill) == null
                && !BreakerState.transformed(skill, fake.level().getGameTime());
    }

    /** A fake player has no screen, so its cutscene never runs: it transforms at once. */
    private static boolean fakeTransformsAtOnce(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        // For this fake player the call reports a start, yet no cutscene is left running and the
        // armour is already formed.
        boolean started = Cutscene.playBalanceBreaker(skill, fake, false);
        return started && CutsceneState.running(skill) == null
                && BreakerState.transformed(skill, fake.level().getGameTime());
    }

    /**
     * The dragon rises at the climax and the price is taken once, not again
     * when the cutscene ends.
     */
    private static boolean dragonAtClimax(FakePlayer fake) {
        ManasSkillInstance skill = primed(fake);
        long now = fake.level().getGameTime();

        Cutscene.begin(skill, fake, Kind.JD_FULL, false);
        // No lifespan debt before the climax: the price must not be taken when the cutscene
        // begins.
        boolean waiting = CutsceneState.running(skill) == Kind.JD_FULL
                && !JuggernautDrive.inDragon(skill)
                && LifespanLedger.debt(fake) == 0.0;

        CutsceneState.start(skill, Kind.JD_FULL, now - Kind.JD_FULL.climax(), false);
        Cutscene.tick(skill, fake, now);
        // The climax adds 0.1 debt. It is compared within 1e-9 because the value is a double.
        boolean atClimax = JuggernautDrive.inDragon(skill)
                && Math.abs(LifespanLedger.debt(fake) - 0.1) < 1e-9;

        CutsceneState.start(skill, Kind.JD_FULL, now - Kind.JD_FULL.ticks(), false);
        CutsceneState.markClimaxDone(skill);
        Cutscene.tick(skill, fake, now);
        // Still 0.1 after the ending tick, so the price was paid only once; the flag-true cutscene
        // is now marked as seen.
        boolean ended = CutsceneState.running(skill) == null
                && Math.abs(LifespanLedger.debt(fake) - 0.1) < 1e-9
                && CutsceneState.seen(skill, true);

        DxDTensura.LOGGER.info("[dxdtensura] cutscene dragon: waiting={} risen={} over={}", waiting, atClimax, ended);
        return waiting && atClimax && ended;
    }

    /** A skip raises the dragon at once. */
    private static boolean dragonSkip(FakePlayer fake) {
        ManasSkillInstance skill = primed(fake);
        Cutscene.begin(skill, fake, Kind.JD_FULL, false);
        Cutscene.skip(skill, fake);
        return JuggernautDrive.inDragon(skill) && CutsceneState.running(skill) == null;
    }

    /** A press that can't form the dragon plays no cutscene. */
    private static boolean dragonRefused(FakePlayer fake) {
        ManasSkillInstance skill = primed(fake);
        // A lifespan debt of 0.5 is set in advance; the check expects the press to be refused, so
        // no cutscene may start and no dragon may form.
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.5);

        boolean started = Cutscene.playJuggernaut(skill, fake, fake.level().getGameTime());

        return !started && CutsceneState.running(skill) == null && !JuggernautDrive.inDragon(skill);
    }

    /** The skip payload skips the sender's cutscene. */
    private static boolean payloadSkips(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        Cutscene.begin(skill, fake, Kind.BB_FULL, false);

        // Calls the skip handler as if the payload had come from this player.
        DxDNetwork.skipCutscene(fake);

        return BreakerState.transformed(skill, fake.level().getGameTime()) && CutsceneState.running(skill) == null;
    }

    /** The ready gear with Balance Breaker on and Juggernaut Drive primed. */
    private static ManasSkillInstance primed(FakePlayer fake) {
        ManasSkillInstance skill = ready(fake);
        // Debt goes back to zero, and the ledger tick brings anything derived from it up to date
        // before Balance Breaker activates.
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
        LifespanLedger.tick(fake);
        BalanceBreaker.activate(skill, fake, false);
        // The prime is given a time 1200 ticks after now.
        JuggernautState.prime(skill, fake.level().getGameTime() + 1200L);
        return skill;
    }

    /** The learned gear, full and summoned, with the magicule to pay for it. */
    private static ManasSkillInstance ready(FakePlayer fake) {
        // Throws if the player has no gear instance; run() creates one through
        // SmokeTest.freshInstance first.
        ManasSkillInstance skill = BoostedGearSkill.instanceOf(fake).orElseThrow();
        skill.setMastery(skill.getMaxMastery());
        BreakerState.awaken(skill);
        // The display is recomputed and written back after mastery and awakening change, so it
        // matches the new state.
        GearDisplay.compute(skill).write(skill);
        BoostState.setSummoned(skill, true);
        // Instabuild off, so energy costs are charged rather than waived.
        fake.getAbilities().instabuild = false;

        IExistence existence = TensuraStorages.getExistenceFrom(fake);
        existence.setMagicule(EnergyHelper.getMaxMagicule(fake));
        // Spiritual health is filled to the attribute's maximum alongside magicule, so neither one
        // blocks a transformation.
        existence.setSpiritualHealth(fake.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        return skill;
    }

    /**
     * Cleanup sits in finally, so it runs even when the check throws. It ends the cutscene, the
     * dragon and the breaker, zeroes the debt and re-ticks the ledger, restores gravity, strips
     * effects and removes what Balance Breaker and its stats left behind.
     */
    private static boolean run(MinecraftServer server, String name, Predicate<FakePlayer> check) {
        // UUID.nameUUIDFromBytes gives the same UUID for the same name, so a check gets its own
        // player back each time it runs.
        FakePlayer fake = FakePlayerFactory.get(
                server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(("dxdtensura-cs-" + name).getBytes()), "[cs-" + name + "]"));
        RaceAPI.getRaceFrom(fake).setRace(TensuraRaces.HUMAN.get(), false);
        // The player is placed high in the overworld.
        fake.setPos(0.5, 200.0, 0.5);
        SmokeTest.freshInstance(fake);
        try {
            return check.test(fake);
        } finally {
            BoostedGearSkill.instanceOf(fake).ifPresent(skill -> {
                CutsceneState.clear(skill);
                JuggernautState.clearForCopy(skill);
                BreakerState.end(skill);
            });
            JuggernautStats.remove(fake);
            fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
            LifespanLedger.tick(fake);
            fake.setNoGravity(false);
            fake.removeAllEffects();
            BalanceBreaker.removeLeftovers(fake);
            BreakerStats.remove(fake, null);
        }
    }
}
