/*
 * Builds the named smoke checks for the Divine Dividing skill, covering its registration and tags,
 * the wings and their flight, the Divide chain, and the rival lines, with each check a lambda that
 * yields true on a pass. Most checks go through run, which fetches a fake player by name, gives it
 * a default Divine Dividing instance, applies the predicate and clears the chain, wings, effects
 * and flight in a finally block. Divide checks set the holder up with divider, place floating
 * targets with mob and then drive DivideAction directly. They judge results by reading
 * DivideState, the player's energy storage and the DIVIDED effect's amplifier. Helpers call reload
 * after each step instead of keeping one instance reference across steps.
 */
package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.effect.AbsorbedPowerEffect;
import io.github.ralrolin.dxdtensura.effect.DividedEffect;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.Albion;
import io.github.ralrolin.dxdtensura.skill.AlbionLine;
import io.github.ralrolin.dxdtensura.skill.AlbionState;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.Ddraig;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;
import io.github.ralrolin.dxdtensura.skill.DdraigState;
import io.github.ralrolin.dxdtensura.skill.DivideAction;
import io.github.ralrolin.dxdtensura.skill.DivideState;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;
import io.github.ralrolin.dxdtensura.skill.DivineWings;
import io.github.ralrolin.dxdtensura.skill.Draconic;
import io.github.ralrolin.dxdtensura.skill.HeavenlyDragons;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.data.TensuraTags;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/**
 * Holds only static members and is never instantiated.
 */
final class DivineSmokeChecks {
    private DivineSmokeChecks() {
    }

    /**
     * Each check body is a lambda, so nothing is tested while the list is built; the list order is
     * the order the checks are added here.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();
        // Passes only if the skill registry yields a DivineDividingSkill and the server's registry
        // holder carries all three tags.
        checks.add(new SmokeTest.Check("divine: registered, unique and no_plundering",
                () -> registeredAndTagged(server)));
        // Draconic::is serves directly as the predicate on the fresh holder.
        checks.add(new SmokeTest.Check("divine: a holder is draconic", () -> run(server, "draconic", Draconic::is)));
        // Looks each effect up in the registry by its id and checks both its class and its
        // incurable-by-milk tag.
        checks.add(new SmokeTest.Check("divine: both effects registered, incurable by milk", () -> BuiltInRegistries.MOB_EFFECT
                .get(DxDEffects.DIVIDED.getId()) instanceof DividedEffect
                && BuiltInRegistries.MOB_EFFECT.get(DxDEffects.ABSORBED_POWER.getId()) instanceof AbsorbedPowerEffect
                && DxDEffects.DIVIDED.is(TensuraTags.MobEffects.INCURABLE_BY_MILK)
                && DxDEffects.ABSORBED_POWER.is(TensuraTags.MobEffects.INCURABLE_BY_MILK)));
        // Uses three separate fake players rather than run, because it needs one holder of each
        // gear and one with neither.
        checks.add(new SmokeTest.Check("divine: learning the Boosted Gear while holding Divine Dividing is refused, and the other way round",
                () -> oneHeavenlyDragon(server)));
        // Reads the pool twice, once for each gear.
        checks.add(new SmokeTest.Check("divine: both gears are in the reincarnation pool", () -> ReincarnationMenu.getSkillPool()
                .contains(DxDSkills.DIVINE_DIVIDING.get())
                && ReincarnationMenu.getSkillPool().contains(DxDSkills.BOOSTED_GEAR.get())));
        // Mode 0 is the press that summons and mode 1 the one that dismisses, as summonAndDismiss
        // drives them.
        checks.add(new SmokeTest.Check("wings: any press summons them; the Wings mode dismisses them",
                () -> run(server, "summon", DivineSmokeChecks::summonAndDismiss)));
        checks.add(new SmokeTest.Check("divine: the mode key reaches Wings and back to Divide",
                () -> run(server, "modes", DivineSmokeChecks::modesCycle)));
        checks.add(new SmokeTest.Check("wings: summoned wings grant flight, dismissing takes it back",
                () -> run(server, "flight", DivineSmokeChecks::flightComesAndGoes)));
        // With wingsOut's 10,000 max magicules, 0.5% is 50, which is what twenty calls of tick
        // must remove while flying.
        checks.add(new SmokeTest.Check("wings: a second in the air costs 0.5% of max magicules, standing costs nothing",
                () -> run(server, "flight_cost", DivineSmokeChecks::flightCosts)));
        checks.add(new SmokeTest.Check("wings: out of magicules the flight is taken away",
                () -> run(server, "flight_dry", DivineSmokeChecks::flightRunsDry)));
        checks.add(new SmokeTest.Check("wings: creative flight is never taken",
                () -> run(server, "flight_creative", DivineSmokeChecks::creativeFlightStays)));
        checks.add(new SmokeTest.Check("wings: a saved granted flag with the wings away is cleared on the next tick",
                () -> run(server, "flight_stale", DivineSmokeChecks::staleFlightCleared)));
        checks.add(new SmokeTest.Check("wings: a copy starts with no granted flight",
                () -> run(server, "flight_copy", DivineSmokeChecks::copyHasNoFlight)));
        checks.add(new SmokeTest.Check("divide: one Divide halves a pig's magicules and aura and fills the holder's",
                () -> run(server, "energy", DivineSmokeChecks::divideHalvesEnergy)));
        checks.add(new SmokeTest.Check("divide: a full holder vents",
                () -> run(server, "vent", DivineSmokeChecks::fullHolderVents)));
        // The shares 0, 0.4 and 1.0 of max mastery stand for 0%, 40% and Mastered.
        checks.add(new SmokeTest.Check("divide: the chain lands again after 10 s and stops at the cap for 0%, 40% and Mastered",
                () -> run(server, "chain", DivineSmokeChecks::chainStopsAtTheCap)));
        checks.add(new SmokeTest.Check("divide: a Wither stops at two and still gives its attack",
                () -> run(server, "boss", DivineSmokeChecks::bossStopsAtTwo)));
        checks.add(new SmokeTest.Check("divide: the modifiers read 1/2, 1/4 and 1/8 and come off when it ends",
                () -> run(server, "modifiers", DivineSmokeChecks::modifiersHalve)));
        checks.add(new SmokeTest.Check("divide: the bonus never passes 7x the holder's attack",
                () -> run(server, "bonus", DivineSmokeChecks::bonusIsCapped)));
        checks.add(new SmokeTest.Check("divide: forgetting the gear takes the bonus off at once",
                () -> run(server, "forget_bonus", DivineSmokeChecks::forgettingTakesTheBonus)));
        // Written as a lambda rather than a method reference because the check also needs the
        // server to fetch a second player.
        checks.add(new SmokeTest.Check("divide: a Boosted Gear holder loses a stack",
                () -> run(server, "boosted", fake -> boostedHolderLosesAStack(server, fake))));
        checks.add(new SmokeTest.Check("divide: a pig 33 blocks away ends the chain",
                () -> run(server, "range", DivineSmokeChecks::outOfRangeEndsIt)));
        checks.add(new SmokeTest.Check("divide: a discarded target ends the chain",
                () -> run(server, "discarded", DivineSmokeChecks::discardedEndsIt)));
        checks.add(new SmokeTest.Check("divide: a holder moved to the Nether ends the chain",
                () -> run(server, "nether", fake -> otherDimensionEndsIt(server, fake))));
        checks.add(new SmokeTest.Check("divide: a target capped by another holder refuses the press with no cooldown",
                () -> run(server, "capped", DivineSmokeChecks::cappedTargetRefused)));
        // tooStrongRefused pushes the pig past the limit, then brings it back under and expects
        // the next press to reach it.
        checks.add(new SmokeTest.Check("divide: a target with over ten times the holder's max EP can't be divided",
                () -> run(server, "too strong", DivineSmokeChecks::tooStrongRefused)));
        checks.add(new SmokeTest.Check("divide: the slash passes a spectator and an armour stand to the pig behind",
                () -> run(server, "pass", fake -> slashPassesBystanders(server, fake))));
        checks.add(new SmokeTest.Check("divide: a block stops the slash",
                () -> run(server, "block", DivineSmokeChecks::blockStopsTheSlash)));
        checks.add(new SmokeTest.Check("divide: the press goes on a 10 s cooldown",
                () -> run(server, "cooldown", DivineSmokeChecks::pressCoolsDown)));
        // Passes only if the first say returns true and the second, straight after, returns false.
        checks.add(new SmokeTest.Check("albion: the intro plays once",
                () -> run(server, "intro", fake -> Albion.say(fake, AlbionLine.INTRO) && !Albion.say(fake, AlbionLine.INTRO))));
        checks.add(new SmokeTest.Check("albion and ddraig: rivals within 64 blocks hear their line once per 10 minutes",
                () -> run(server, "rivals_white", white -> rivalsMeet(server, white))));
        // Skips run, so this player is never given Divine Dividing, and say must return false for
        // it.
        checks.add(new SmokeTest.Check("albion: a player without the gear hears nothing",
                () -> !Albion.say(player(server, "no_gear"), AlbionLine.INTRO)));

        return checks;
    }

    /**
     * Looks the Divine Dividing instance up again from the player's skills and throws if the
     * player no longer has it.
     */
    private static ManasSkillInstance reload(FakePlayer fake) {
        return DivineDividingSkill.instanceOf(fake).orElseThrow();
    }

    /**
     * Calls the skill's onPressed with 0 as the third argument and the given mode as the fourth,
     * matching a key press in that mode.
     */
    private static void press(FakePlayer fake, int mode) {
        ManasSkillInstance instance = reload(fake);
        instance.getSkill().onPressed(instance, fake, 0, mode);
    }

    /**
     * Fills max and current magicules to 10,000 and marks the wings summoned directly, with no
     * press, so flight checks start from a known pool.
     */
    static ManasSkillInstance wingsOut(FakePlayer fake) {
        EnergyHelper.setMaxMagicule(fake, 10_000);
        TensuraStorages.getExistenceFrom(fake).setMagicule(10_000);
        ManasSkillInstance instance = reload(fake);
        DivideState.setSummoned(instance, true);
        return instance;
    }

    /**
     * The game time is read once, so every call in the loop passes the same tick; costs are
     * therefore counted per call, and 20 calls stand for one second in flightCosts.
     */
    private static void tick(FakePlayer fake, int ticks) {
        long now = fake.level().getGameTime();
        for (int i = 0; i < ticks; i++) {
            DivineWings.tick(reload(fake), fake, now);
        }
    }

    /**
     * Expects two modes: forward from 0 gives 1, forward from 1 wraps to 0, and backward from 0
     * wraps to 1.
     */
    private static boolean modesCycle(FakePlayer fake) {
        ManasSkillInstance instance = reload(fake);
        // The instance's skill is handled as a TensuraSkill to reach nextMode.
        TensuraSkill skill = (TensuraSkill) (Object) instance.getSkill();
        int forward = skill.nextMode(fake, instance, 0, false);
        int around = skill.nextMode(fake, instance, 1, false);
        int back = skill.nextMode(fake, instance, 0, true);
        DxDTensura.LOGGER.info("[dxdtensura] modes: forward={} around={} back={}", forward, around, back);
        return forward == 1 && around == 0 && back == 1;
    }

    /**
     * A fresh instance from run starts with the wings away; the mode 0 press must summon them and
     * the mode 1 press must dismiss them.
     */
    private static boolean summonAndDismiss(FakePlayer fake) {
        boolean awayFirst = !DivideState.summoned(reload(fake));
        press(fake, 0);
        boolean summoned = DivideState.summoned(reload(fake));
        press(fake, 1);
        boolean dismissed = !DivideState.summoned(reload(fake));
        DxDTensura.LOGGER.info("[dxdtensura] wings summon: awayFirst={} summoned={} dismissed={}", awayFirst, summoned, dismissed);
        return awayFirst && summoned && dismissed;
    }

    /**
     * One tick after wingsOut is enough to set both mayfly and the granted flag.
     */
    private static boolean flightComesAndGoes(FakePlayer fake) {
        wingsOut(fake);
        tick(fake, 1);

        boolean granted = fake.getAbilities().mayfly && DivideState.flightGranted(reload(fake));
        // The mode 1 press must remove mayfly and the flag at once, with no tick in between.
        press(fake, 1);
        boolean taken = !fake.getAbilities().mayfly && !DivideState.flightGranted(reload(fake));
        DxDTensura.LOGGER.info("[dxdtensura] wings flight: granted={} taken={}", granted, taken);

        return granted && taken;
    }

    /**
     * Twenty ticks on the ground must leave the full 10,000; twenty more with flying set must
     * leave 10,000 minus 50, i.e. 9,950, within 1e-6.
     */
    private static boolean flightCosts(FakePlayer fake) {
        wingsOut(fake);
        tick(fake, 20);
        double standing = TensuraStorages.getExistenceFrom(fake).getMagicule();

        fake.getAbilities().flying = true;
        tick(fake, 20);
        double flying = TensuraStorages.getExistenceFrom(fake).getMagicule();
        DxDTensura.LOGGER.info("[dxdtensura] wings cost: standing={} flying={}", standing, flying);

        return Math.abs(standing - 10_000) < 1e-6 && Math.abs(flying - 9_950) < 1e-6;
    }

    /**
     * The first tick grants flight so that there is something to take away afterwards.
     */
    private static boolean flightRunsDry(FakePlayer fake) {
        wingsOut(fake);
        tick(fake, 1);

        fake.getAbilities().flying = true;
        // One magicule is below one second's 50, so the next tick must remove mayfly and also set
        // flying to false.
        TensuraStorages.getExistenceFrom(fake).setMagicule(1);
        tick(fake, 1);
        boolean taken = !fake.getAbilities().mayfly && !fake.getAbilities().flying;

        // A further tick with still only 1 magicule must not hand flight back.
        tick(fake, 1);
        boolean stillAway = !fake.getAbilities().mayfly;

        // With the pool refilled and the wings still summoned, a single tick must grant flight
        // again.
        TensuraStorages.getExistenceFrom(fake).setMagicule(10_000);
        tick(fake, 1);
        boolean back = fake.getAbilities().mayfly;
        DxDTensura.LOGGER.info("[dxdtensura] wings dry: taken={} stillAway={} back={}", taken, stillAway, back);

        return taken && stillAway && back;
    }

    /**
     * Sets up the same stale state as staleFlightCleared, but in creative mode, where the tick
     * must leave mayfly on.
     */
    private static boolean creativeFlightStays(FakePlayer fake) {
        fake.setGameMode(GameType.CREATIVE);
        try {
            ManasSkillInstance instance = reload(fake);
            DivideState.setFlightGranted(instance, true);
            DivideState.setSummoned(instance, false);
            fake.getAbilities().mayfly = true;

            tick(fake, 1);
            return fake.getAbilities().mayfly;
        } finally {
            // Switches back to survival even if the check throws.
            fake.setGameMode(GameType.SURVIVAL);
        }
    }

    /**
     * Mimics a saved state where the granted flag is set but the wings are away; one tick must
     * clear both mayfly and the flag.
     */
    private static boolean staleFlightCleared(FakePlayer fake) {
        ManasSkillInstance instance = reload(fake);
        DivideState.setFlightGranted(instance, true);
        DivideState.setSummoned(instance, false);
        fake.getAbilities().mayfly = true;

        tick(fake, 1);
        return !fake.getAbilities().mayfly && !DivideState.flightGranted(reload(fake));
    }

    /**
     * Calls onLearnSkill on an instance whose wings are out and whose flight is flagged;
     * afterwards the flag must be off while the summoned state remains.
     */
    private static boolean copyHasNoFlight(FakePlayer fake) {
        ManasSkillInstance instance = wingsOut(fake);
        DivideState.setFlightGranted(instance, true);
        instance.getSkill().onLearnSkill(instance, fake);
        return !DivideState.flightGranted(reload(fake)) && DivideState.summoned(reload(fake));
    }

    // --------------------------------------------------------------------
    // helpers
    // --------------------------------------------------------------------

    static ManasSkillInstance divider(FakePlayer fake, double masteryShare) {
        // Puts the holder at y 250 above the world spawn's centre, facing along +X (yaw -90, pitch
        // 0), which is where mob places targets at the holder's eye line.
        BlockPos spawn = fake.serverLevel().getSharedSpawnPos();
        fake.setPos(spawn.getX() + 0.5, 250, spawn.getZ() + 0.5);
        fake.setYRot(-90f);
        fake.setYHeadRot(-90f);
        fake.setXRot(0f);

        // Both pools get 10,000 of room and start empty, so a divide's gain is read straight off:
        // a pig with 1,000 gives 500.
        EnergyHelper.setMaxMagicule(fake, 10_000);
        EnergyHelper.setMaxAura(fake, 10_000);
        TensuraStorages.getExistenceFrom(fake).setMagicule(0);
        TensuraStorages.getExistenceFrom(fake).setAura(0);

        ManasSkillInstance instance = reload(fake);
        // masteryShare is a fraction of max mastery; the checks use 0, 0.4 and 1.0.
        instance.setMastery(instance.getMaxMastery() * masteryShare);
        // Clears the cooldown that onCoolDown(0) later reads, so a press is not blocked by an
        // earlier check.
        instance.setCoolDown(0, 0);
        // Divide checks begin with the wings out without pressing for them.
        DivideState.setSummoned(instance, true);

        return instance;
    }

    /** A quiet, floating mob dx blocks out at the holder's eye line, with 1,000 health. */
    static <T extends LivingEntity> T mob(FakePlayer fake, EntityType<T> type, double dx) {
        T mob = type.create(fake.serverLevel());
        // Subtracting half the box height centres the mob on the eye line; a pig 0.9 tall has its
        // feet 0.45 below the holder's eyes, so a level look along +X meets its middle.
        mob.setPos(fake.getX() + dx, fake.getEyeY() - mob.getBbHeight() / 2.0F, fake.getZ());
        // Without AI the target stays where it was placed and does not wander off the ray.
        if (mob instanceof Mob ai) {
            ai.setNoAi(true);
        }
        mob.setNoGravity(true);
        // The max is raised before setHealth because setHealth clamps to max health.
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1_000);
        mob.setHealth(1_000);
        fake.serverLevel().addFreshEntity(mob);
        return mob;
    }

    /**
     * Max values are set first, each at least 1, so an amount of 0 still gets a positive max; then
     * the current amounts are set.
     */
    static void energy(LivingEntity entity, double magicules, double aura) {
        EnergyHelper.setMaxMagicule(entity, Math.max(magicules, 1));
        EnergyHelper.setMaxAura(entity, Math.max(aura, 1));
        TensuraStorages.getExistenceFrom(entity).setMagicule(magicules);
        TensuraStorages.getExistenceFrom(entity).setAura(aura);
    }

    /**
     * An amplifier of 0 counts as level 1 and no effect as 0, so amplifier 2 reads as level 3.
     */
    private static int level(LivingEntity target) {
        MobEffectInstance effect = target.getEffect(DxDEffects.DIVIDED);
        return effect == null ? 0 : effect.getAmplifier() + 1;
    }

    /** Makes the next divide due at the current tick and ticks the holder. */
    private static void dueNow(FakePlayer fake) {
        // Stores the current target level again with the current game time, so the next divide is
        // due now instead of after the interval; then one holder tick carries it out.
        ManasSkillInstance instance = reload(fake);
        DivideState.setTargetLevel(instance, DivideState.targetLevel(instance), fake.level().getGameTime());
        DivideAction.tickHolder(reload(fake), fake, fake.level().getGameTime());
    }

    // --------------------------------------------------------------------
    // divide checks
    // --------------------------------------------------------------------

    private static boolean divideHalvesEnergy(FakePlayer fake) {
        // Empty holder with 10,000 of room, pig at 1,000 magicules and 1,000 aura: one press must
        // leave the pig with 500 of each, give the holder 500 of each and set DIVIDED level 1.
        divider(fake, 0);
        Pig pig = mob(fake, EntityType.PIG, 3.0);
        try {
            energy(pig, 1_000, 1_000);
            DivideAction.press(reload(fake), fake);

            IExistence pigExistence = TensuraStorages.getExistenceFrom(pig);
            IExistence holderExistence = TensuraStorages.getExistenceFrom(fake);
            DxDTensura.LOGGER.info("[dxdtensura] divide energy: pig={}/{} holder={}/{} level={}",
                pigExistence.getMagicule(), pigExistence.getAura(),
                holderExistence.getMagicule(), holderExistence.getAura(), level(pig));

            return Math.abs(pigExistence.getMagicule() - 500) < 1e-6
                && Math.abs(pigExistence.getAura() - 500) < 1e-6
                && Math.abs(holderExistence.getMagicule() - 500) < 1e-6
                && Math.abs(holderExistence.getAura() - 500) < 1e-6
                && level(pig) == 1;
        } finally {
            // Discards the pig even on failure so no floating target remains for later checks.
            pig.discard();
        }
    }

    /**
     * Refills the holder to its 10,000 maximum after divider emptied it, so the divide finds no
     * room.
     */
    private static boolean fullHolderVents(FakePlayer fake) {
        divider(fake, 0);
        TensuraStorages.getExistenceFrom(fake).setMagicule(10_000);
        TensuraStorages.getExistenceFrom(fake).setAura(10_000);

        Pig pig = mob(fake, EntityType.PIG, 3.0);
        try {
            energy(pig, 1_000, 1_000);
            DivideAction.Outcome outcome = DivideAction.divide(reload(fake), fake, pig, true);
            DxDTensura.LOGGER.info("[dxdtensura] divide vent: {}", outcome);

            // The holder has no room, so the energy is vented; the target still loses its half.
            return outcome.vented() && TensuraStorages.getExistenceFrom(pig).getMagicule() < 501;
        } finally {
            pig.discard();
        }
    }

    /** At 0%, 40% and Mastered the chain stops at one, two and three divides. */
    private static boolean chainStopsAtTheCap(FakePlayer fake) {
        // Three rounds, each with its own mastery share and expected cap, all on the same holder.
        int[] expected = {1, 2, 3};
        double[] shares = {0.0, 0.4, 1.0};

        StringBuilder log = new StringBuilder();
        boolean ok = true;
        for (int k = 0; k < 3; k++) {
            // divider resets mastery, energy and cooldown at the start of each round.
            divider(fake, shares[k]);
            Pig pig = mob(fake, EntityType.PIG, 3.0);
            try {
                // The press performs the first divide, so the Mastered round needs only two more
                // due divides to reach three.
                DivideAction.press(reload(fake), fake);

                // More divides fall due than any cap allows.
                for (int i = 0; i < 4; i++) {
                    dueNow(fake);
                }

                // ended is true only if the chain cleared its target after reaching the cap.
                boolean ended = DivideState.target(reload(fake)) == null;
                int shown = DivideState.targetLevel(reload(fake));
                log.append(shares[k]).append("->").append(level(pig)).append("/panel ").append(shown)
                    .append(ended ? " ended; " : " running; ");

                // The pig's effect level and the level stored in the holder's state must both
                // equal the cap.
                ok &= level(pig) == expected[k] && shown == expected[k] && ended;
            } finally {
                pig.discard();
                // Ends the chain explicitly so the next round's press starts a new chain.
                DivideState.endChain(reload(fake));
            }
        }
        DxDTensura.LOGGER.info("[dxdtensura] divide chain: {}", log);
        return ok;
    }

    /** A Mastered holder's chain on a Wither stops at two and still absorbs its attack. */
    private static boolean bossStopsAtTwo(FakePlayer fake) {
        // A Mastered holder's cap is three, so stopping at two shows a separate limit for this
        // target.
        divider(fake, 1.0);
        WitherBoss wither = mob(fake, EntityType.WITHER, 4.0);
        try {
            energy(wither, 1_000, 1_000);
            // Probes whether the Wither accepts effects at all, then removes the probe; the
            // expected DIVIDED level is 2 if it does and 0 if not.
            boolean takesEffects = wither.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20));
            wither.removeEffect(MobEffects.WEAKNESS);

            DivideAction.press(reload(fake), fake);
            for (int i = 0; i < 4; i++) {
                dueNow(fake);
            }

            // Two divides halve the magicules twice: 1,000 to 500 to 250.
            double left = TensuraStorages.getExistenceFrom(wither).getMagicule();
            boolean weakness = level(wither) == (takesEffects ? 2 : 0);

            // 75% of the Wither's strike, but never more than seven times the holder's own.
            double absorbed = DivideState.absorbed(reload(fake));
            // Uses base attribute values on both sides, so modifiers already on either entity do
            // not enter the expected figure.
            double expected = Math.min(
                wither.getAttributeBaseValue(Attributes.ATTACK_DAMAGE) * 0.75,
                fake.getAttributeBaseValue(Attributes.ATTACK_DAMAGE) * 7.0
            );

            DxDTensura.LOGGER.info("[dxdtensura] divide boss: takesEffects={} level={} magicules={} ended={} absorbed={} expected={}",
                takesEffects, level(wither), left, DivideState.target(reload(fake)) == null, absorbed, expected);

            // expected above 0 keeps the comparison from passing on two zeros.
            return weakness
                && Math.abs(left - 250) < 1e-6
                && DivideState.target(reload(fake)) == null
                && expected > 0
                && Math.abs(absorbed - expected) < 1e-6;
        } finally {
            wither.discard();
        }
    }

    /**
     * A Mastered holder allows three divides, giving three halvings of the zombie's attack while
     * its movement speed stays put.
     */
    private static boolean modifiersHalve(FakePlayer fake) {
        divider(fake, 1.0);
        Zombie zombie = mob(fake, EntityType.ZOMBIE, 3.0);
        try {
            double attack = zombie.getAttributeValue(Attributes.ATTACK_DAMAGE);
            double speed = zombie.getAttributeValue(Attributes.MOVEMENT_SPEED);

            DivideAction.press(reload(fake), fake);
            // For an attack of 3 the readings are 1.5, 0.75 and 0.375.
            boolean half = Math.abs(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE) - attack / 2) < 1e-6
                && Math.abs(zombie.getAttributeValue(Attributes.MOVEMENT_SPEED) - speed) < 1e-6;

            dueNow(fake);
            boolean quarter = Math.abs(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE) - attack / 4) < 1e-6;

            dueNow(fake);
            boolean eighth = Math.abs(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE) - attack / 8) < 1e-6
                && Math.abs(zombie.getAttributeValue(Attributes.MOVEMENT_SPEED) - speed) < 1e-6;

            // Removing the effect must take the modifiers off with it.
            zombie.removeEffect(DxDEffects.DIVIDED);
            boolean restored = Math.abs(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE) - attack) < 1e-6
                && Math.abs(zombie.getAttributeValue(Attributes.MOVEMENT_SPEED) - speed) < 1e-6;

            DxDTensura.LOGGER.info("[dxdtensura] divide modifiers: half={} quarter={} eighth={} restored={}",
                half, quarter, eighth, restored);
            return half && quarter && eighth && restored;
        } finally {
            zombie.discard();
        }
    }

    /**
     * Reads the holder's attack before anything is absorbed, as the baseline for the 7x cap.
     */
    private static boolean bonusIsCapped(FakePlayer fake) {
        divider(fake, 0);
        double own = fake.getAttributeValue(Attributes.ATTACK_DAMAGE);

        Zombie zombie = mob(fake, EntityType.ZOMBIE, 3.0);
        try {
            // 75% of twenty times the holder's attack is more than the cap lets in.
            zombie.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(own * 20);

            // The press divides and one holder tick applies the bonus; with an own attack of 1,
            // the zombie has 20, 75% is 15, the cap lets in 7 and the holder's attack reads 8.
            DivideAction.press(reload(fake), fake);
            DivideAction.tickHolder(reload(fake), fake, fake.level().getGameTime());

            double absorbed = DivideState.absorbed(reload(fake));
            double now = fake.getAttributeValue(Attributes.ATTACK_DAMAGE);
            DxDTensura.LOGGER.info("[dxdtensura] divide bonus: own={} absorbed={} attack={}", own, absorbed, now);

            return Math.abs(absorbed - own * 7) < 1e-6
                && Math.abs(now - own * 8) < 1e-6
                && fake.hasEffect(DxDEffects.ABSORBED_POWER);
        } finally {
            zombie.discard();
            // Removes the effect and ticks once more so the bonus comes off before the next check.
            fake.removeEffect(DxDEffects.ABSORBED_POWER);
            DivideAction.tickHolder(reload(fake), fake, fake.level().getGameTime());
        }
    }

    /** Forgetting Divine Dividing takes the absorbed bonus off at once. */
    private static boolean forgettingTakesTheBonus(FakePlayer fake) {
        // A single holder tick after the press is needed for the bonus to show on the holder's
        // attack.
        divider(fake, 0);
        double own = fake.getAttributeValue(Attributes.ATTACK_DAMAGE);

        Zombie zombie = mob(fake, EntityType.ZOMBIE, 3.0);
        try {
            DivideAction.press(reload(fake), fake);
            DivideAction.tickHolder(reload(fake), fake, fake.level().getGameTime());
            boolean had = fake.getAttributeValue(Attributes.ATTACK_DAMAGE) > own;

            ManasSkillInstance instance = reload(fake);
            // No tick follows the forget call, so the attack must already be back to its own value
            // and the effect gone.
            instance.getSkill().onForgetSkill(instance, fake);
            double after = fake.getAttributeValue(Attributes.ATTACK_DAMAGE);
            DxDTensura.LOGGER.info("[dxdtensura] forget bonus: had={} after={} own={}", had, after, own);

            return had && Math.abs(after - own) < 1e-6 && !fake.hasEffect(DxDEffects.ABSORBED_POWER);
        } finally {
            zombie.discard();
        }
    }

    /** A Boosted Gear holder with three stacks loses one to a divide. */
    private static boolean boostedHolderLosesAStack(MinecraftServer server, FakePlayer fake) {
        // The second player is given Boosted Gear through SmokeTest.freshInstance, then reset, set
        // boosting and given three stacks at the current tick.
        divider(fake, 0);
        FakePlayer red = player(server, "divided_red");
        ManasSkillInstance gear = SmokeTest.freshInstance(red);
        long now = red.level().getGameTime();
        BoostState.reset(gear);
        BoostState.startBoosting(gear, now);
        for (int i = 0; i < 3; i++) {
            BoostState.addStack(gear, now);
        }

        // Divides the red player directly, without the slash, so placement plays no part.
        DivideAction.divide(reload(fake), fake, red, true);

        // Looks the gear instance up again rather than reading the local reference.
        int stacks = BoostState.stacks(BoostedGearSkill.instanceOf(red).orElseThrow());
        // Clears the effects and stacks so this player starts clean if it is fetched again.
        red.removeAllEffects();
        BoostState.reset(gear);
        return stacks == 2;
    }

    /**
     * The press divides once; the pig is then moved from 3 to 33 blocks along X, and the next due
     * divide must end the chain and leave the level at 1.
     */
    private static boolean outOfRangeEndsIt(FakePlayer fake) {
        divider(fake, 1.0);
        Pig pig = mob(fake, EntityType.PIG, 3.0);
        try {
            DivideAction.press(reload(fake), fake);

            // Thirty-three blocks away is out of range.
            pig.setPos(fake.getX() + 33.0, pig.getY(), pig.getZ());
            dueNow(fake);

            return DivideState.target(reload(fake)) == null && level(pig) == 1;
        } finally {
            pig.discard();
        }
    }

    /**
     * No finally block is needed because the check itself discards the pig before the holder tick.
     */
    private static boolean discardedEndsIt(FakePlayer fake) {
        divider(fake, 1.0);
        Pig pig = mob(fake, EntityType.PIG, 3.0);

        DivideAction.press(reload(fake), fake);
        pig.discard();
        dueNow(fake);

        return DivideState.target(reload(fake)) == null;
    }

    /**
     * Only the holder's level is switched, not its position, so distance plays no part in ending
     * the chain.
     */
    private static boolean otherDimensionEndsIt(MinecraftServer server, FakePlayer fake) {
        divider(fake, 1.0);
        Pig pig = mob(fake, EntityType.PIG, 3.0);
        ServerLevel overworld = fake.serverLevel();
        try {
            DivideAction.press(reload(fake), fake);

            fake.setServerLevel(server.getLevel(Level.NETHER));
            dueNow(fake);

            boolean ended = DivideState.target(reload(fake)) == null;
            return ended && level(pig) == 1;
        } finally {
            // Puts the holder back in the overworld before the pig is discarded.
            fake.setServerLevel(overworld);
            pig.discard();
        }
    }

    /** A target with over ten times the holder's max EP is refused. */
    private static boolean tooStrongRefused(FakePlayer fake) {
        // Whether EP counts magicules alone (10,000 against 150,000) or with aura (20,000 against
        // 300,000), the first pig is past ten times; at 50,000 each (50,000 or 100,000) it is
        // under.
        divider(fake, 1.0);
        Pig pig = mob(fake, EntityType.PIG, 3.0);
        try {
            energy(pig, 150_000, 150_000);
            DivideAction.press(reload(fake), fake);

            ManasSkillInstance instance = reload(fake);
            // A refusal must leave no target, no cooldown, no effect and exactly 150,000
            // magicules.
            boolean refused = DivideState.target(instance) == null
                && !instance.onCoolDown(0)
                && level(pig) == 0
                && TensuraStorages.getExistenceFrom(pig).getMagicule() == 150_000;

            // A weaker pig is reachable again, so the refusal is the size of the gap and nothing else.
            energy(pig, 50_000, 50_000);
            // The second press works only because the refused one set no cooldown.
            DivideAction.press(reload(fake), fake);
            boolean reachable = pig.getUUID().equals(DivideState.target(reload(fake)));

            DxDTensura.LOGGER.info("[dxdtensura] divide too strong: refused={} reachable={}", refused, reachable);
            return refused && reachable;
        } finally {
            pig.discard();
        }
    }

    /**
     * Amplifier 2 is level 3, the Mastered cap, lasting 600 ticks (30 s), placed as if another
     * holder had divided the pig.
     */
    private static boolean cappedTargetRefused(FakePlayer fake) {
        divider(fake, 1.0);
        Pig pig = mob(fake, EntityType.PIG, 3.0);
        try {
            pig.addEffect(new MobEffectInstance(DxDEffects.DIVIDED, 600, 2));

            // Picking a target a holder could never divide must not cost the holder the press.
            DivideAction.press(reload(fake), fake);

            ManasSkillInstance instance = reload(fake);
            // The level must stay at 3 and the press must leave no target and no cooldown.
            return DivideState.target(instance) == null
                && !instance.onCoolDown(0)
                && level(pig) == 3;
        } finally {
            pig.discard();
        }
    }

    /** The slash passes an armour stand and a spectator to reach the pig behind. */
    private static boolean slashPassesBystanders(MinecraftServer server, FakePlayer fake) {
        // The armour stand at 2 blocks sits on the same ray in front of the pig at 4, so the pig
        // is only reached if the slash passes through the stand.
        divider(fake, 0);

        ArmorStand stand = mob(fake, EntityType.ARMOR_STAND, 2.0);
        Pig pig = mob(fake, EntityType.PIG, 4.0);
        FakePlayer spectator = player(server, "spectator");
        spectator.setGameMode(GameType.SPECTATOR);

        try {
            DivideAction.press(reload(fake), fake);

            boolean standBehind = level(pig) == 1 && !stand.hasEffect(DxDEffects.DIVIDED);
            // The spectator is tested directly with targetable instead of being placed in line.
            boolean passes = !DivideAction.targetable(fake, spectator);
            return standBehind && passes;
        } finally {
            spectator.setGameMode(GameType.SURVIVAL);
            stand.discard();
            pig.discard();
        }
    }

    /**
     * Stone at 2 blocks on the eye line stands between the holder and the pig at 4;
     * BlockPos.containing floors the coordinates to that cell.
     */
    private static boolean blockStopsTheSlash(FakePlayer fake) {
        divider(fake, 0);
        Pig pig = mob(fake, EntityType.PIG, 4.0);
        BlockPos wall = BlockPos.containing(fake.getX() + 2.0, fake.getEyeY(), fake.getZ());
        fake.serverLevel().setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        try {
            DivideAction.press(reload(fake), fake);
            // A blocked press must divide nothing and must not start the cooldown.
            return level(pig) == 0 && !reload(fake).onCoolDown(0);
        } finally {
            // Sets the cell back to air even on failure, so later checks at the same spot are not
            // blocked.
            fake.serverLevel().setBlockAndUpdate(wall, Blocks.AIR.defaultBlockState());
            pig.discard();
        }
    }

    /**
     * A successful press must start cooldown 0 at the configured divide interval, read from the
     * config rather than a fixed 10.
     */
    private static boolean pressCoolsDown(FakePlayer fake) {
        divider(fake, 0);
        Pig pig = mob(fake, EntityType.PIG, 3.0);
        try {
            DivideAction.press(reload(fake), fake);

            ManasSkillInstance instance = reload(fake);
            return instance.onCoolDown(0) && instance.getCoolDown(0) == DxDConfig.divideIntervalSeconds();
        } finally {
            pig.discard();
        }
    }

    // --------------------------------------------------------------------
    // Red and White, met
    // --------------------------------------------------------------------

    private static boolean rivalsMeet(MinecraftServer server, FakePlayer white) {
        // Red stands 10 blocks away, inside the 64-block reach, while the far player at 100 blocks
        // is outside it; both get Boosted Gear.
        FakePlayer red = player(server, "rivals_red");
        SmokeTest.freshInstance(red);
        red.setPos(white.getX() + 10.0, white.getY(), white.getZ());

        FakePlayer far = player(server, "rivals_far");
        SmokeTest.freshInstance(far);
        far.setPos(white.getX() + 100.0, white.getY(), white.getZ());

        // Captured before tickRivals, so a line spoken during that call has lastSaid equal to this
        // tick.
        long now = white.level().getGameTime();
        ManasSkillInstance whiteGear = DivineDividingSkill.instanceOf(white).orElseThrow();
        ManasSkillInstance redGear = BoostedGearSkill.instanceOf(red).orElseThrow();
        ManasSkillInstance farGear = BoostedGearSkill.instanceOf(far).orElseThrow();

        HeavenlyDragons.tickRivals(white, List.of(red, far));

        boolean albionSpoke = AlbionState.lastSaid(whiteGear, AlbionLine.RED_ONE_NEAR) == now;
        boolean ddraigSpoke = DdraigState.lastSaid(redGear, DdraigLine.WHITE_ONE_NEAR) == now;
        // Long.MIN_VALUE means the far player's line was never spoken.
        boolean farSilent = DdraigState.lastSaid(farGear, DdraigLine.WHITE_ONE_NEAR) == Long.MIN_VALUE;

        // And neither speaks again inside the ten minutes.
        boolean notAgain = !Albion.say(white, AlbionLine.RED_ONE_NEAR)
            && !Ddraig.say(red, DdraigLine.WHITE_ONE_NEAR);

        DxDTensura.LOGGER.info("[dxdtensura] rivals: albion={} ddraig={} farSilent={} notAgain={}",
            albionSpoke, ddraigSpoke, farSilent, notAgain);

        return albionSpoke && ddraigSpoke && farSilent && notAgain;
    }

    /**
     * White gets Divine Dividing through this class's freshInstance, red gets Boosted Gear through
     * SmokeTest's, and none gets no gear.
     */
    private static boolean oneHeavenlyDragon(MinecraftServer server) {
        FakePlayer white = player(server, "rival_white");
        freshInstance(white);

        FakePlayer red = player(server, "rival_red");
        SmokeTest.freshInstance(red);

        FakePlayer none = player(server, "rival_none");

        // Default instances of each gear are offered as new unlocks; isFalse on the result means
        // the unlock was refused.
        ManasSkillInstance gear = DxDSkills.BOOSTED_GEAR.get().createDefaultInstance();
        ManasSkillInstance wings = DxDSkills.DIVINE_DIVIDING.get().createDefaultInstance();

        // Each gear is refused to the holder of the other.
        boolean whiteRefused = HeavenlyDragons.onUnlockSkill(gear, white, Changeable.of(null)).isFalse();
        boolean redRefused = HeavenlyDragons.onUnlockSkill(wings, red, Changeable.of(null)).isFalse();

        // A player holding neither gear may learn either.
        boolean freeGear = !HeavenlyDragons.onUnlockSkill(gear, none, Changeable.of(null)).isFalse();
        boolean freeWings = !HeavenlyDragons.onUnlockSkill(wings, none, Changeable.of(null)).isFalse();

        DxDTensura.LOGGER.info("[dxdtensura] one heavenly dragon: whiteRefused={} redRefused={} freeGear={} freeWings={}",
            whiteRefused, redRefused, freeGear, freeWings);

        return whiteRefused && redRefused && freeGear && freeWings;
    }

    /**
     * The first test rejects a missing or wrong-class skill before the holder's tags are read.
     */
    private static boolean registeredAndTagged(MinecraftServer server) {
        if (!(SkillAPI.getSkillRegistry().get(DxDSkills.DIVINE_DIVIDING_ID) instanceof DivineDividingSkill)) {
            return false;
        }
        // A missing holder falls to orElse(false); otherwise all three tags must be present.
        return server.registryAccess().registryOrThrow(SkillAPI.getSkillRegistryKey())
            .getHolder(DxDSkills.DIVINE_DIVIDING_ID)
            .map(h -> h.is(TensuraSkillTags.UNIQUE_SKILLS) && h.is(TensuraSkillTags.NO_PLUNDERING)
                && h.is(Draconic.SKILL_TAG))
            .orElse(false);
    }

    /**
     * Each run starts at 0.5, 200, 0.5 with a default Divine Dividing instance; divider moves the
     * holder again for divide checks.
     */
    static boolean run(MinecraftServer server, String name, Predicate<FakePlayer> check) {
        FakePlayer fake = player(server, name);
        fake.setPos(0.5, 200, 0.5);
        freshInstance(fake);
        try {
            return check.test(fake);
        } finally {
            // Clear the chain, the wings and the flight so the next check starts clean.
            DivineDividingSkill.instanceOf(fake).ifPresent(i -> {
                DivideState.clearForCopy(i);
                DivideState.setSummoned(i, false);
            });
            fake.removeAllEffects();
            fake.getAbilities().mayfly = false;
            fake.getAbilities().flying = false;
            fake.getAbilities().instabuild = false;
        }
    }

    /**
     * The UUID is derived from the prefixed name, so the same name always yields the same profile;
     * the display name wraps the name in brackets.
     */
    static FakePlayer player(MinecraftServer server, String name) {
        return FakePlayerFactory.get(server.overworld(),
            new GameProfile(UUID.nameUUIDFromBytes(("dxdtensura-dd-" + name).getBytes()), "[dd-" + name + "]"));
    }

    /**
     * Replaces the player's Divine Dividing with a default instance, then looks it up again to
     * return it.
     */
    static ManasSkillInstance freshInstance(FakePlayer fake) {
        SkillAPI.getSkillsFrom(fake).updateSkill(DxDSkills.DIVINE_DIVIDING.get().createDefaultInstance(), false);
        return DivineDividingSkill.instanceOf(fake).orElseThrow();
    }
}
