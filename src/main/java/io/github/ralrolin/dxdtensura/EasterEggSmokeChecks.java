package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.event.BoostTickHandler;
import io.github.ralrolin.dxdtensura.registry.DxDAttachments;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.Cutscene;
import io.github.ralrolin.dxdtensura.skill.EasterEggWorldData;
import io.github.ralrolin.dxdtensura.skill.EasterEggs;
import io.github.ralrolin.dxdtensura.skill.GagBoosts;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Smoke checks for the easter eggs: free Drives, the pet gag, the Half Dimension gag and the
 * command that resets them for the world.
 */
final class EasterEggSmokeChecks {
    private EasterEggSmokeChecks() {
    }

    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();
        checks.add(new SmokeTest.Check(
                "easter eggs: a free Drive costs no life and ends with no silence or aftermath",
                () -> run(server, "free_drive", EasterEggSmokeChecks::freeDriveEndsFree)));
        checks.add(new SmokeTest.Check(
                "easter eggs: a death in a free Drive leaves no aftermath for the respawn",
                () -> run(server, "free_death", EasterEggSmokeChecks::freeDriveDeathHasNoAftermath)));
        checks.add(new SmokeTest.Check(
                "easter eggs: the pet gag summons, armours and forms a free dragon, once per world",
                () -> gag(server, "pet", EasterEggSmokeChecks::petGagFormsAFreeDragon)));
        checks.add(new SmokeTest.Check(
                "easter eggs: the pet gag lifts the silent gear",
                () -> gag(server, "pet_silent", EasterEggSmokeChecks::petGagLiftsTheSilence)));
        checks.add(new SmokeTest.Check(
                "easter eggs: a holder who hasn't awakened the Scale Mail is left alone, the gag kept",
                () -> gag(server, "pet_unawakened", EasterEggSmokeChecks::petGagWaitsForTheUnawakened)));
        checks.add(new SmokeTest.Check(
                "easter eggs: a pet's owner is found; only another real player's kill counts",
                () -> gag(server, "pet_killer", EasterEggSmokeChecks::petGagNeedsAnotherPlayer)));
        checks.add(new SmokeTest.Check(
                "easter eggs: Half Dimension gives the Scale Mail the Drive's stacks until it ends",
                () -> gag(server, "half_dimension", EasterEggSmokeChecks::halfDimensionGivesDriveStacks)));
        checks.add(new SmokeTest.Check(
                "easter eggs: /dxdtensura eastereggs reset makes both wait again, for operators only",
                () -> gag(server, "reset", EasterEggSmokeChecks::resetCommand)));
        return checks;
    }

    /** The pet gag summons the gear and forms a free dragon that costs no life, and fires only once per world. */
    private static boolean petGagFormsAFreeDragon(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        // Unsummoned first, so the check proves the gag itself summons the gear.
        BoostState.setSummoned(instance, false);
        EasterEggWorldData data = EasterEggWorldData.get(fake.getServer());
        boolean fired = EasterEggs.petGag(instance, fake);
        boolean dragon = JuggernautDrive.inDragon(instance) && BoostState.summoned(instance)
                && JuggernautState.free(instance) && LifespanLedger.debt(fake) == 0
                && data.petUsed();
        // The world's one is spent: after the dragon ends, the gag must not fire again.
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.DRY);
        boolean again = EasterEggs.petGag(instance, fake);
        DxDTensura.LOGGER.info("[dxdtensura] egg pet: fired={} dragon={} again={}",
                fired, dragon, again);
        // The last term confirms the second call formed no new dragon.
        return fired && dragon && !again && !JuggernautDrive.inDragon(instance);
    }

    /** The pet gag still fires and forms the dragon while the gear is silenced. */
    private static boolean petGagLiftsTheSilence(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        long now = fake.level().getGameTime();
        // Silence the gear and put it on cooldown, as after a finished Drive.
        JuggernautState.lock(instance, now + 12_000L);
        instance.setCoolDown(600, 3);
        // Proving the gear is locked first shows the gag fired despite the silence, not because of
        // its absence.
        boolean silent = JuggernautState.locked(instance, now);
        boolean fired = EasterEggs.petGag(instance, fake);
        DxDTensura.LOGGER.info("[dxdtensura] egg pet silent: silent={} fired={} dragon={}",
                silent, fired, JuggernautDrive.inDragon(instance));
        return silent && fired && JuggernautDrive.inDragon(instance);
    }

    /** A holder who hasn't awakened the Scale Mail gets neither gag, and the world keeps both. */
    private static boolean petGagWaitsForTheUnawakened(FakePlayer fake) {
        // Unlike holder, this neither masters nor awakens the instance, so the Scale Mail stays
        // unawakened.
        ManasSkillInstance instance = BoostedGearSkill.instanceOf(fake).orElseThrow();
        boolean fired = EasterEggs.petGag(instance, fake);
        // Neither gag may mark the world's flag when it refuses; otherwise the holder would lose
        // it before awakening.
        boolean halfDimension = EasterEggs.halfDimensionGag(instance, fake, null);
        EasterEggWorldData data = EasterEggWorldData.get(fake.getServer());
        DxDTensura.LOGGER.info("[dxdtensura] egg unawakened: pet={} halfDimension={} petUsed={} hdUsed={}",
                fired, halfDimension, data.petUsed(), data.halfDimensionUsed());
        return !fired && !halfDimension
                && !data.petUsed() && !data.halfDimensionUsed()
                && !BreakerState.transformed(instance, fake.level().getGameTime());
    }

    /** A pet's owner is found only on a tamed animal, and the owner's own, a fake player's, a mob's or a fall's kill never counts. */
    private static boolean petGagNeedsAnotherPlayer(FakePlayer fake) {
        ServerLevel level = fake.serverLevel();
        Wolf wolf = EntityType.WOLF.create(level);
        Pig pig = EntityType.PIG.create(level);
        // EntityType.create may return null; the check then fails rather than throwing.
        if (wolf == null || pig == null) {
            return false;
        }
        wolf.tame(fake);
        FakePlayer other = player(fake.getServer(), "pet_killer_other");
        java.util.UUID owner = fake.getUUID();
        // Only the tamed wolf has an owner; an untamed pig and a player have none.
        boolean owned = owner.equals(EasterEggs.petOwner(wolf))
                && EasterEggs.petOwner(pig) == null && EasterEggs.petOwner(other) == null;
        // None of these kills may count: the owner's own, a fake player's, a mob's or a fall.
        boolean own = EasterEggs.killerCounts(fake.damageSources().playerAttack(fake), owner);
        // Another fake player's kill must not count, even though it is a player attack.
        boolean fakeKiller = EasterEggs.killerCounts(other.damageSources().playerAttack(other), owner);
        boolean mob = EasterEggs.killerCounts(pig.damageSources().mobAttack(pig), owner);
        boolean fall = EasterEggs.killerCounts(fake.damageSources().fall(), owner);
        DxDTensura.LOGGER.info("[dxdtensura] egg killer: owned={} own={} fake={} mob={} fall={}",
                owned, own, fakeKiller, mob, fall);
        return owned && !own && !fakeKiller && !mob && !fall;
    }

    /** Half Dimension armours the holder with the Drive's cap, boosts on a schedule, fires once per world, and the cap returns when the Balance Breaker ends. */
    private static boolean halfDimensionGivesDriveStacks(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        BoostState.setSummoned(instance, false);
        long now = fake.level().getGameTime();
        boolean fired = EasterEggs.halfDimensionGag(instance, fake, null);
        // The Drive's cap: the stack cap plus the Juggernaut's extra stacks.
        int expected = BoostedGearSkill.stackCap(instance) + DxDConfig.juggernautExtraStacks();
        boolean armoured = BreakerState.transformed(instance, now)
                && BreakerState.driveStacks(instance) && BoostState.summoned(instance)
                && BoostState.boosting(instance) && BoostedGearSkill.liveCap(instance) == expected;
        // Once fired, the gag is spent for the world.
        boolean spent = EasterEggWorldData.get(fake.getServer()).halfDimensionUsed();
        // The world's flag is already set, so this second call must be refused.
        boolean again = EasterEggs.halfDimensionGag(instance, fake, null);
        // Step the gag's boosts through time by backdating their start and ticking once each time.
        int atStart = BoostState.stacks(instance);
        // Backdating the start by 120 ticks stands in for 6 seconds of play without waiting for
        // the server.
        BreakerState.startGagBoosts(instance, now - 120L);
        tick(fake);
        int at6s = BoostState.stacks(instance);
        BreakerState.startGagBoosts(instance, now - 240L);
        // Records the stacks already handed out, so this tick adds only the boosts newly due since
        // 6 seconds.
        BreakerState.setGagGiven(instance, at6s);
        tick(fake);
        int at12s = BoostState.stacks(instance);
        // At 13 seconds the stacks reach the cap while the gag is still playing.
        BreakerState.startGagBoosts(instance, now - 260L);
        BreakerState.setGagGiven(instance, at12s);
        tick(fake);
        int at13s = BoostState.stacks(instance);
        boolean stillPlaying = BreakerState.gagBoosting(instance);
        // Well past the end, the gag stops boosting and the stacks stay at the cap.
        BreakerState.startGagBoosts(instance, now - 600L);
        // Marks everything due by 260 ticks as given, so at 600 ticks the tick can only add what
        // the schedule still owes, and the stacks must stay at the cap.
        BreakerState.setGagGiven(instance, GagBoosts.dueBy(260L));
        tick(fake);
        int atEnd = BoostState.stacks(instance);
        boolean over = stillPlaying && !BreakerState.gagBoosting(instance);
        // The gag's schedule at 20 ticks per second: no stacks at the start, 2 by 120 ticks (6 s),
        // 6 by 240 ticks (12 s), and the full Drive cap by 260 ticks (13 s), where it stays.
        boolean stacks = atStart == 0 && at6s == 2 && at12s == 6 && at13s == expected
                && atEnd == expected;
        // Ending the Balance Breaker gives the ordinary cap back.
        BalanceBreaker.end(instance, fake, BalanceBreaker.EndReason.CHOICE);
        boolean back = !BreakerState.driveStacks(instance)
                && BoostedGearSkill.liveCap(instance) == BoostedGearSkill.stackCap(instance);
        DxDTensura.LOGGER.info("[dxdtensura] egg half dimension: fired={} armoured={} stacks={}"
                        + " ({}, {}, {}, {}, {} of {}) over={} spent={} again={} back={}",
                fired, armoured, stacks, atStart, at6s, at12s, at13s, atEnd, expected,
                over, spent, again, back);
        return fired && armoured && stacks && over && spent && !again && back;
    }

    /**
     * Calls the handler directly with a Post event, advancing the boost logic one tick on demand.
     */
    private static void tick(FakePlayer fake) {
        BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
    }

    /** The reset command, sent through the real dispatcher, clears both gags only for an operator. */
    private static boolean resetCommand(FakePlayer fake) {
        MinecraftServer server = fake.getServer();
        EasterEggWorldData data = EasterEggWorldData.get(server);
        // Both gags are marked spent first, so the reset has something to clear.
        data.setPetUsed(true);
        data.setHalfDimensionUsed(true);
        // Without operator permission the command is refused and both stay spent.
        server.getCommands().performPrefixedCommand(
                fake.createCommandSourceStack().withPermission(0).withSuppressedOutput(),
                "/dxdtensura eastereggs reset");
        // Read before the operator's call, which would clear both flags and hide a refusal that
        // failed.
        boolean refused = data.petUsed() && data.halfDimensionUsed();
        // At permission level 2 it resets both.
        server.getCommands().performPrefixedCommand(
                fake.createCommandSourceStack().withPermission(2).withSuppressedOutput(),
                "/dxdtensura eastereggs reset");
        boolean reset = !data.petUsed() && !data.halfDimensionUsed();
        DxDTensura.LOGGER.info("[dxdtensura] egg reset: refused={} reset={}", refused, reset);
        return refused && reset;
    }

    /** A free Drive costs no life and ends with no lock, cooldown or aftermath; a paid one still costs and locks. */
    private static boolean freeDriveEndsFree(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        long now = fake.level().getGameTime();
        // Enter the Balance Breaker, then form the dragon through the cutscene.
        BalanceBreaker.activate(instance, fake, false);
        boolean formed = Cutscene.playJuggernaut(instance, fake, now, true) && JuggernautDrive.inDragon(instance);
        boolean paidNothing = JuggernautState.free(instance) && LifespanLedger.debt(fake) == 0;
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.DRY);
        // The free flag must be cleared by the end, or the next, ordinary Drive would also cost
        // nothing.
        boolean endedFree = !JuggernautState.locked(instance, now) && instance.getCoolDown(3) == 0
                && !fake.hasEffect(DxDEffects.SPENT_DRAGON) && !JuggernautState.free(instance);
        // An ordinary Drive still costs life and locks the gear.
        BoostState.setSummoned(instance, true);
        BalanceBreaker.activate(instance, fake, false);
        boolean ordinary = JuggernautDrive.activate(instance, fake, now)
                && Math.abs(LifespanLedger.debt(fake) - 0.1) < 1e-9;
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.DRY);
        boolean locked = JuggernautState.locked(instance, now);
        DxDTensura.LOGGER.info("[dxdtensura] egg free drive: formed={} paidNothing={} endedFree={}"
                        + " ordinary={} locked={}",
                formed, paidNothing, endedFree, ordinary, locked);
        return formed && paidNothing && endedFree && ordinary && locked;
    }

    /**
     * A free Drive ended by death leaves no aftermath due and no lock.
     */
    private static boolean freeDriveDeathHasNoAftermath(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        long now = fake.level().getGameTime();
        BalanceBreaker.activate(instance, fake, false);
        boolean formed = Cutscene.playJuggernaut(instance, fake, now, true);
        // Ended by death rather than drying up, the other path that could leave an aftermath due.
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.DEATH);
        DxDTensura.LOGGER.info("[dxdtensura] egg free death: formed={} aftermathDue={} locked={}",
                formed, JuggernautState.aftermathDue(instance), JuggernautState.locked(instance, now));
        return formed && !JuggernautState.aftermathDue(instance) && !JuggernautState.locked(instance, now);
    }

    /**
     * Runs a gag's check with both of the world's gags unused, and restores the world's flags
     * afterwards, however the check goes.
     */
    private static boolean gag(MinecraftServer server, String name, java.util.function.Predicate<FakePlayer> check) {
        EasterEggWorldData data = EasterEggWorldData.get(server);
        boolean pet = data.petUsed();
        boolean halfDimension = data.halfDimensionUsed();
        // Both flags are cleared, since a gag that is already spent would not fire and the check
        // would fail for that reason alone.
        data.setPetUsed(false);
        data.setHalfDimensionUsed(false);
        // The finally restores the world's real flags even when the check throws, so running the
        // smoke tests never spends or resets a world's gags.
        try {
            return run(server, name, check);
        } finally {
            data.setPetUsed(pet);
            data.setHalfDimensionUsed(halfDimension);
        }
    }

    /** Runs a check on a fake player with a fresh skill instance, then clears what it left behind. */
    private static boolean run(MinecraftServer server, String name, java.util.function.Predicate<FakePlayer> check) {
        FakePlayer fake = player(server, name);
        fake.setPos(0.5, 200, 0.5);
        SmokeTest.freshInstance(fake);
        try {
            return check.test(fake);
        } finally {
            BoostedGearSkill.instanceOf(fake).ifPresent(i -> {
                JuggernautState.clearForCopy(i);
                JuggernautState.unlock(i);
                BreakerState.end(i);
            });
            fake.removeAllEffects();
            BreakerStats.remove(fake, null);
            JuggernautStats.remove(fake);
            fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
            // The ledger is ticked after the debt is zeroed so it takes up the cleared value.
            LifespanLedger.tick(fake);
            fake.getInventory().clearContent();
        }
    }

    /** The fake's skill instance, mastered and awakened, with full magicules and spiritual health. */
    private static ManasSkillInstance holder(FakePlayer fake) {
        // Mastery and awakening let every gag and Drive through.
        ManasSkillInstance instance = BoostedGearSkill.instanceOf(fake).orElseThrow();
        instance.setMastery(instance.getMaxMastery());
        BreakerState.awaken(instance);
        // Written after awakening, so the stored display matches the awakened gear.
        GearDisplay.compute(instance).write(instance);
        IExistence existence = TensuraStorages.getExistenceFrom(fake);
        // Every check starts from the same full reserves.
        existence.setMagicule(EnergyHelper.getMaxMagicule(fake));
        existence.setSpiritualHealth(fake.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        return instance;
    }

    private static FakePlayer player(MinecraftServer server, String name) {
        FakePlayer fake = FakePlayerFactory.get(server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(("dxdtensura-egg-" + name).getBytes()), "[egg-" + name + "]"));
        // Each fake is made a human, so all checks start from the same race.
        RaceAPI.getRaceFrom(fake).setRace(TensuraRaces.HUMAN.get(), false);
        // Zeroing the debt and ticking the ledger once makes a reused fake start owing no life,
        // which the checks need when they compare the debt with 0 or 0.1.
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
        LifespanLedger.tick(fake);
        return fake;
    }
}
