/*
 * Registers named in-game checks that drive the Boosted Gear skill's balance breaker, its scale
 * mail boost, the awakening crisis and the rage meter against a fake player, each check returning
 * true only when every observed outcome matches. Every check goes through run, which fetches the
 * smoke player, tests it, and then in a finally block ends any breaker state and strips effects,
 * stat modifiers and flight flags so the next check starts clean. Checks build their starting
 * state with awakenedGift or transformed, back-date timelines by writing BreakerState directly
 * with earlier game times, then fire one handler tick or call a skill hook such as onPressed,
 * onDamageEntity, onDeath or onHolderHurt. After a tick they re-read the instance through reload,
 * and checks that change the magicule pool, health or held item save those values and put them
 * back in finally.
 */
package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.event.BoostTickHandler;
import io.github.ralrolin.dxdtensura.event.DamageEvents;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.Bargain;
import io.github.ralrolin.dxdtensura.skill.BargainState;
import io.github.ralrolin.dxdtensura.skill.BodyStrain;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerMath;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.DragonShotAction;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.effect.template.ITransformation;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.entity.HumanEntityTypes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The end-to-end checks for the balance breaker, the scale mail boost, the
 *  awakening and the rage meter. Timelines are set directly with
 *  {@link BreakerState}, so no check waits out real time. */
final class BreakerSmokeChecks {

    /**
     * Mode index of the balance breaker, passed to onPressed and getCoolDown; mode 0 is the boost
     * mode, whose cooldown is read with getCoolDown(0).
     */
    private static final int BB = BoostedGearSkill.MODE_BALANCE_BREAKER;

    /**
     * Only static members; no instance is ever made.
     */
    private BreakerSmokeChecks() {
    }

    /**
     * Each Check pairs a description with a supplier that runs one method through run; the crisis
     * check needs the server itself to create a second fake player, so it is wrapped in a lambda
     * that captures server instead of a method reference.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        return List.of(
                new SmokeTest.Check("balance breaker: a press counts down, then the armour forms with stats and flight",
                        () -> run(server, BreakerSmokeChecks::countdownThenArmour)),
                new SmokeTest.Check("balance breaker: ending by choice removes everything and sets both cooldowns",
                        () -> run(server, BreakerSmokeChecks::endByChoiceSetsCooldowns)),
                new SmokeTest.Check("balance breaker: three minutes end it with the long cooldown, without exhaustion",
                        () -> run(server, BreakerSmokeChecks::timeUpEndsIt)),
                new SmokeTest.Check("balance breaker: letting go after the short window gets the long cooldown",
                        () -> run(server, BreakerSmokeChecks::lateLetGoGetsTheLongCooldown)),
                new SmokeTest.Check("balance breaker: an unpaid upkeep shatters it and exhausts",
                        () -> run(server, BreakerSmokeChecks::runningDryExhausts)),
                new SmokeTest.Check("balance breaker: letting go with the magicules nearly gone exhausts, earlier it doesn't",
                        () -> run(server, BreakerSmokeChecks::lettingGoNearlyDryExhausts)),
                new SmokeTest.Check("balance breaker: the effect removed by anything else ends it",
                        () -> run(server, BreakerSmokeChecks::effectRemovalEndsIt)),
                new SmokeTest.Check("balance breaker: the armour's effect is the registry's own, which a save guard keeps",
                        () -> run(server, BreakerSmokeChecks::effectIsTheRegisteredOne)),
                new SmokeTest.Check("balance breaker: a countdown ending dismissed or already transformed refuses quietly",
                        () -> run(server, BreakerSmokeChecks::countdownRefusesQuietly)),
                new SmokeTest.Check("balance breaker: lost stats and flight come back on the next tick, once",
                        () -> run(server, BreakerSmokeChecks::statsComeBackAfterModifiersAreLost)),
                new SmokeTest.Check("balance breaker: ending leaves flight it did not grant",
                        () -> run(server, BreakerSmokeChecks::endKeepsOtherFlight)),
                new SmokeTest.Check("balance breaker: tensura's dragon mode is refused while transformed",
                        () -> run(server, BreakerSmokeChecks::dragonModeRefusedWhileTransformed)),
                new SmokeTest.Check("balance breaker: death ends it",
                        () -> run(server, BreakerSmokeChecks::deathEndsIt)),
                new SmokeTest.Check("balance breaker: a clone's copy is not transformed and a copied tag stops counting",
                        () -> run(server, BreakerSmokeChecks::cloneCopyStopsCounting)),
                new SmokeTest.Check("scale mail boost: charging starts itself and held stacks boost the bare fist, no explosion",
                        () -> run(server, BreakerSmokeChecks::liveBoostWithoutExplosion)),
                new SmokeTest.Check("scale mail boost: no body strain inside",
                        () -> run(server, BreakerSmokeChecks::noStrainInside)),
                new SmokeTest.Check("scale mail boost: a running explosion carries into the armour without a release",
                        () -> run(server, BreakerSmokeChecks::explosionCarriesIntoTheArmour)),
                new SmokeTest.Check("scale mail boost: a dragon shot inside spends the stacks and charging carries on",
                        () -> run(server, BreakerSmokeChecks::dragonShotInsideKeepsCharging)),
                new SmokeTest.Check("scale mail boost: a half stack multiplies by root two",
                        () -> run(server, BreakerSmokeChecks::halfStackHit)),
                new SmokeTest.Check("scale mail boost: the boost press does nothing inside",
                        () -> run(server, BreakerSmokeChecks::boostPressInsideDoesNothing)),
                new SmokeTest.Check("awakening: a crisis rolls once per explosion, a miss counts, the tenth is certain",
                        () -> run(server, fake -> crisisRollsOncePerExplosion(server, fake))),
                new SmokeTest.Check("awakening: a weak mob is no crisis",
                        () -> run(server, BreakerSmokeChecks::weakMobIsNotWorthy)),
                new SmokeTest.Check("rage: damage taken and bare-handed hits fill the meter",
                        () -> run(server, BreakerSmokeChecks::rageFillsFromDamageAndHits)),
                new SmokeTest.Check("rage: a full meter bursts in half steps to one stack over the cap",
                        () -> run(server, BreakerSmokeChecks::burstGoesOneOverTheCap)),
                new SmokeTest.Check("rage: the clamp keeps the rage stack inside, never without the bonus",
                        () -> run(server, BreakerSmokeChecks::clampKeepsTheRageStackOnlyInside)),
                new SmokeTest.Check("rage: the meter empties when the armour comes off",
                        () -> run(server, BreakerSmokeChecks::rageEmptiesOnEnd)),
                new SmokeTest.Check("balance breaker: too few magicules for a second's upkeep refuses at the press and at zero",
                        () -> run(server, BreakerSmokeChecks::tooPoorToStart)),
                new SmokeTest.Check("rage: a hit fills it by the damage before the armour, not what got through",
                        () -> run(server, BreakerSmokeChecks::rageCountsTheHitBeforeArmour)),
                new SmokeTest.Check("scale mail: the flying flag follows creative-style flight, not jumping",
                        () -> run(server, BreakerSmokeChecks::flyingFlagFollowsFlight)),
                new SmokeTest.Check("rage: spending the stacks mid-burst ends the burst",
                        () -> run(server, BreakerSmokeChecks::spendingEndsTheBurst))
        );
    }

    /**
     * Returns the check's own verdict; an exception thrown by the check still passes through the
     * finally block, so the cleanup runs either way.
     */
    private static boolean run(MinecraftServer server, Predicate<FakePlayer> check) {
        var fake = SmokeTest.smokePlayer(server);
        try {
            return check.test(fake);
        } finally {
            // No check may leak into the next one.
            BoostedGearSkill.instanceOf(fake).ifPresent(BreakerState::end);
            fake.removeAllEffects();
            // Passing null here covers the case where no skill instance is left to name.
            BreakerStats.remove(fake, null);
            fake.getAbilities().mayfly = false;
            fake.getAbilities().flying = false;
            // transformed and several checks switch creative building on to make activation
            // pay-free; resetting it keeps later checks paying for real.
            fake.getAbilities().instabuild = false;
        }
    }

    /**
     * Builds a fully mastered, already awakened gear and writes the computed gear display onto the
     * instance, but does not summon armour or charge anything.
     */
    private static ManasSkillInstance awakenedGift(FakePlayer fake) {
        ManasSkillInstance instance = SmokeTest.freshInstance(fake);
        instance.setMastery(instance.getMaxMastery());
        BreakerState.awaken(instance);
        GearDisplay.compute(instance).write(instance);
        return instance;
    }

    /**
     * Returns the same instance that activate worked on, already in the transformed phase with the
     * breaker effect, stats and flight in place.
     */
    private static ManasSkillInstance transformed(FakePlayer fake) {
        ManasSkillInstance instance = awakenedGift(fake);
        fake.getAbilities().instabuild = true;   // Pay-free, the cost checks own the payer.
        BalanceBreaker.activate(instance, fake, false);
        return instance;
    }

    /**
     * Calls the handler directly with a post-tick event instead of posting it on the event bus, so
     * one call is exactly one handler tick.
     */
    private static void tick(FakePlayer fake) {
        BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
    }

    /**
     * Fetches the instance the player currently holds, so assertions read what the tick handler
     * wrote; orElseThrow fails the check with an exception if the skill is gone.
     */
    private static ManasSkillInstance reload(FakePlayer fake) {
        return BoostedGearSkill.instanceOf(fake).orElseThrow();
    }

    private static boolean hasBreaker(FakePlayer fake) {
        return fake.hasEffect(DxDEffects.BALANCE_BREAKER);
    }

    /**
     * Returns 0 when the breaker's armour modifier is absent, so a result of 0 means the modifier
     * was removed.
     */
    private static double modifier(FakePlayer fake) {
        var armour = fake.getAttribute(Attributes.ARMOR).getModifier(BreakerStats.ARMOR);
        return armour == null ? 0 : armour.amount();
    }

    /**
     * Checks both halves of the activation: the press only schedules a countdown, and a tick after
     * the countdown's end forms the armour.
     */
    private static boolean countdownThenArmour(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = awakenedGift(fake);
        fake.getAbilities().instabuild = true;
        // The press starts the countdown; nothing forms yet.
        DxDSkills.BOOSTED_GEAR.get().onPressed(instance, fake, 0, BB);
        // For example, with an expected length of 60 ticks, a press at game time 1000 must put
        // countdownEnd at 1060.
        int expected = BreakerMath.countdownTicks(0, DxDConfig.breakerCountdownSeconds(),
                DxDConfig.breakerTrainedCountdownSeconds(), DxDConfig.breakerTrainingMinutes());
        boolean counting = BreakerState.phase(instance) == BreakerState.Phase.COUNTDOWN
                && BreakerState.countdownEnd(instance) == now + expected && !hasBreaker(fake);
        // The timeline moved over: the next tick forms the armour.
        BreakerState.startCountdown(instance, now - expected, expected);
        tick(fake);
        instance = reload(fake);
        // Armour must be exactly the configured value, which also shows the modifier was added
        // once, and mayfly must be set by the transformation.
        boolean armour = BreakerState.phase(instance) == BreakerState.Phase.TRANSFORMED
                && BreakerState.transformed(instance, now)
                && hasBreaker(fake) && modifier(fake) == DxDConfig.breakerArmor() && fake.getAbilities().mayfly;
        DxDTensura.LOGGER.info("[dxdtensura] bb countdown: counting={} armour={} phase={} armourMod={} mayfly={}",
                counting, armour, BreakerState.phase(instance), modifier(fake), fake.getAbilities().mayfly);
        return counting && armour;
    }

    /**
     * Three stacks are charged before ending, so the final stacks check proves the end clears the
     * boost gauge too.
     */
    private static boolean endByChoiceSetsCooldowns(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        SmokeTest.charge(instance, now, 3);
        // Second press while transformed: ended by choice.
        DxDSkills.BOOSTED_GEAR.get().onPressed(instance, fake, 0, BB);
        instance = reload(fake);
        boolean ended = BreakerState.phase(instance) == BreakerState.Phase.IDLE && !hasBreaker(fake)
                && modifier(fake) == 0 && !fake.getAbilities().mayfly;
        // Ending by choice sets two cooldowns at once: the breaker mode gets the end cooldown and
        // the boost mode gets the reset cooldown.
        boolean cooldowns = instance.getCoolDown(BB) == DxDConfig.breakerEndCooldownSeconds()
                && instance.getCoolDown(0) == DxDConfig.resetCooldownSeconds()
                && BoostState.stacks(instance) == 0;   // No spent stacks ride into the small gauge.
        DxDTensura.LOGGER.info("[dxdtensura] bb end by choice: ended={} cooldowns={} bbCooldown={} [{}]",
                ended, cooldowns, instance.getCoolDown(BB), SmokeTest.phase(instance));
        return ended && cooldowns;
    }

    /**
     * Back-dates the transformation start by the full maximum duration at 20 ticks per second;
     * with 180 seconds that is 3600 ticks, so the next tick finds the time used up.
     */
    private static boolean timeUpEndsIt(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        BreakerState.transform(instance, now - DxDConfig.breakerMaxSeconds() * 20L);
        tick(fake);
        instance = reload(fake);
        // Running out of time ends with the long cooldown, not the short end cooldown.
        boolean ended = BreakerState.phase(instance) == BreakerState.Phase.IDLE && !hasBreaker(fake)
                && instance.getCoolDown(BB) == DxDConfig.breakerLongCooldownSeconds()
                && !fake.hasEffect(MobEffects.WEAKNESS);   // On time, nothing shatters.
        DxDTensura.LOGGER.info("[dxdtensura] bb time up: ended={}", ended);
        return ended;
    }

    /**
     * Back-dating the start by the short end window means a press now falls after that window and
     * must be treated as a late let-go.
     */
    private static boolean lateLetGoGetsTheLongCooldown(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        BreakerState.transform(instance, now - DxDConfig.breakerShortEndSeconds() * 20L);
        DxDSkills.BOOSTED_GEAR.get().onPressed(instance, fake, 0, BB);
        instance = reload(fake);
        boolean late = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                && instance.getCoolDown(BB) == DxDConfig.breakerLongCooldownSeconds()
                && !fake.hasEffect(MobEffects.WEAKNESS);
        DxDTensura.LOGGER.info("[dxdtensura] bb late let-go: long={} bbCooldown={}", late, instance.getCoolDown(BB));
        return late;
    }

    /**
     * Forces a one-second upkeep bill against an empty pool and expects the tick to shatter the
     * armour with weakness, slowness and the exhausted cooldown.
     */
    private static boolean runningDryExhausts(FakePlayer fake) {
        long now = fake.level().getGameTime();
        // The max pool and the current magicules are put back afterwards.
        double maxBefore = EnergyHelper.getMaxMagicule(fake);
        double magiculeBefore = TensuraStorages.getExistenceFrom(fake).getMagicule();
        try {
            ManasSkillInstance instance = transformed(fake);
            fake.getAbilities().instabuild = false;   // Pay is live again.
            // A fixed maximum of 10000 keeps the pool size the same on every run, whatever the
            // player's real maximum is.
            EnergyHelper.setMaxMagicule(fake, 10000.0);
            TensuraStorages.getExistenceFrom(fake).setMagicule(0);
            // With the start 20 ticks back, the next tick owes exactly one second of upkeep while
            // the current magicules are 0.
            BreakerState.transform(instance, now - 20L);   // One second on, one second's bill.
            tick(fake);
            instance = reload(fake);
            boolean exhausted = BreakerState.phase(instance) == BreakerState.Phase.IDLE && !hasBreaker(fake)
                    && fake.hasEffect(MobEffects.WEAKNESS) && fake.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)
                    && instance.getCoolDown(BB) == DxDConfig.breakerExhaustedCooldownSeconds();
            DxDTensura.LOGGER.info("[dxdtensura] bb running dry: exhausted={} maxMagicule={} bbCooldown={}",
                    exhausted, EnergyHelper.getMaxMagicule(fake), instance.getCoolDown(BB));
            return exhausted;
        } finally {
            // Restoring the maximum before the current amount keeps the restored current value
            // inside the restored pool.
            EnergyHelper.setMaxMagicule(fake, maxBefore);
            TensuraStorages.getExistenceFrom(fake).setMagicule(magiculeBefore);
        }
    }

    /**
     * Runs two separate end-by-choice rounds on the same player, one with 1000 magicules and one
     * with 200, and needs the first to end cleanly and the second to exhaust.
     */
    private static boolean lettingGoNearlyDryExhausts(FakePlayer fake) {
        // Set the pool outright with no active upkeep, so only the end bill is
        // on trial.
        double maxBefore = EnergyHelper.getMaxMagicule(fake);
        double magiculeBefore = TensuraStorages.getExistenceFrom(fake).getMagicule();
        try {
            // Clean hand-in: enough pool for the bill, CHOICE ending intact.
            boolean clean = endByChoiceWith(fake, 1000.0) == DxDConfig.breakerEndCooldownSeconds()
                    && !fake.hasEffect(MobEffects.WEAKNESS);
            // Nearly dry: the end bill shatters it, and the exhausted cooldown rules.
            boolean exhausted = endByChoiceWith(fake, 200.0) == DxDConfig.breakerExhaustedCooldownSeconds()
                    && fake.hasEffect(MobEffects.WEAKNESS) && fake.hasEffect(MobEffects.MOVEMENT_SLOWDOWN);
            DxDTensura.LOGGER.info("[dxdtensura] bb letting go: clean={} exhausted={}", clean, exhausted);
            return clean && exhausted;
        } finally {
            EnergyHelper.setMaxMagicule(fake, maxBefore);
            TensuraStorages.getExistenceFrom(fake).setMagicule(magiculeBefore);
        }
    }

    /** Sets the pool to the given magicules, hands the armour back, and
     *  reports the resulting cooldown (-1 while still transformed). */
    private static int endByChoiceWith(FakePlayer fake, double magicules) {
        // Each call builds its own transformed gear, so the second round in the caller does not
        // depend on how the first one ended.
        ManasSkillInstance instance = transformed(fake);
        // Switching creative building off after activation means only the end bill is charged
        // against the pool set below.
        fake.getAbilities().instabuild = false;
        EnergyHelper.setMaxMagicule(fake, 10000.0);
        TensuraStorages.getExistenceFrom(fake).setMagicule(magicules);
        DxDSkills.BOOSTED_GEAR.get().onPressed(instance, fake, 0, BB);
        instance = reload(fake);
        // Returns -1 while the phase is not idle, a value that fails every cooldown comparison in
        // the caller.
        return BreakerState.phase(instance) == BreakerState.Phase.IDLE ? instance.getCoolDown(BB) : -1;
    }

    /**
     * Removes the breaker effect from outside the skill and expects the next tick to notice and
     * end the transformation with the ordinary end cooldown.
     */
    private static boolean effectRemovalEndsIt(FakePlayer fake) {
        transformed(fake);
        fake.removeEffect(DxDEffects.BALANCE_BREAKER);
        tick(fake);
        ManasSkillInstance instance = reload(fake);
        // The modifier must be gone as well, so the end path ran in full and not just the phase
        // change.
        boolean ended = BreakerState.phase(instance) == BreakerState.Phase.IDLE && modifier(fake) == 0
                && instance.getCoolDown(BB) == DxDConfig.breakerEndCooldownSeconds();
        DxDTensura.LOGGER.info("[dxdtensura] bb effect removed: ended={}", ended);
        return ended;
    }

    /**
     * Passes only when the worn breaker effect and every one of the seven listed mod effects
     * resolve to registry references.
     */
    private static boolean effectIsTheRegisteredOne(FakePlayer fake) {
        transformed(fake);
        var worn = fake.getEffect(DxDEffects.BALANCE_BREAKER);
        // A holder that is not a registry reference was never bound to the registry.
        boolean registered = worn != null && worn.getEffect() instanceof Holder.Reference<?>
                && List.of(DxDEffects.TRANSFERRED_BOOST, DxDEffects.BALANCE_BREAKER,
                        DxDEffects.JUGGERNAUT_DRIVE, DxDEffects.SHORTENED_LIFESPAN, DxDEffects.SPENT_DRAGON,
                        DxDEffects.DIVIDED, DxDEffects.ABSORBED_POWER).stream()
                .allMatch(effect -> DxDEffects.registered(effect) instanceof Holder.Reference<?>);
        DxDTensura.LOGGER.info("[dxdtensura] bb registered effect: {} ({})", registered,
                worn == null ? "none" : worn.getEffect().getClass().getSimpleName());
        return registered;
    }

    /**
     * A countdown reaching its end must refuse without a cooldown in two cases: the scale
     * unsummoned, or another transformation already active.
     */
    private static boolean countdownRefusesQuietly(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = awakenedGift(fake);
        // Ending 1 tick out; whatever stops the ending must charge nothing.
        BreakerState.startCountdown(instance, now - 1, 1);
        BoostState.setSummoned(instance, false);   // The scale came off meanwhile.
        tick(fake);
        instance = reload(fake);
        boolean dismissedRefused = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                && !hasBreaker(fake) && !instance.onCoolDown(BB);

        // Summons the scale again so only the dragon mode effect, given for 200 ticks, can cause
        // the second refusal.
        BoostState.setSummoned(instance, true);
        fake.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.DRAGON_MODE), 200));
        BreakerState.startCountdown(instance, now - 1, 1);
        tick(fake);
        instance = reload(fake);
        boolean transformedRefused = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                && !hasBreaker(fake) && !instance.onCoolDown(BB);
        DxDTensura.LOGGER.info("[dxdtensura] bb countdown refusals: dismissed={} otherTransformation={}",
                dismissedRefused, transformedRefused);
        return dismissedRefused && transformedRefused;
    }

    /**
     * Records the total armour while transformed, strips the modifier and flight, and expects one
     * tick to restore both and a second tick to add nothing more.
     */
    private static boolean statsComeBackAfterModifiersAreLost(FakePlayer fake) {
        transformed(fake);
        double armour = fake.getAttributeValue(Attributes.ARMOR);
        // Strip both the armour modifier and the flight.
        fake.getAttribute(Attributes.ARMOR).removeModifier(BreakerStats.ARMOR);
        fake.getAbilities().mayfly = false;
        tick(fake);
        // The total must equal the earlier value, not just the modifier amount, so nothing else
        // changed along the way.
        boolean back = modifier(fake) == DxDConfig.breakerArmor() && fake.getAttributeValue(Attributes.ARMOR) == armour
                && fake.getAbilities().mayfly;
        tick(fake);   // And once, not twice.
        // If the modifier were added again on the second tick, the total armour would rise above
        // the recorded value.
        boolean once = fake.getAttributeValue(Attributes.ARMOR) == armour;
        DxDTensura.LOGGER.info("[dxdtensura] bb stats come back: back={} once={} armour={}", back, once, armour);
        return back && once;
    }

    /**
     * Flight already granted before the transformation must be recorded as not granted by the
     * breaker and must survive its end.
     */
    private static boolean endKeepsOtherFlight(FakePlayer fake) {
        fake.getAbilities().mayfly = true;   // Somebody else's flight
        ManasSkillInstance instance = transformed(fake);
        boolean notGranted = !BreakerState.grantedFlight(instance);
        // Ends directly through BalanceBreaker rather than a press, so only the flight handling is
        // under test.
        BalanceBreaker.end(instance, fake, BalanceBreaker.EndReason.CHOICE);
        boolean kept = fake.getAbilities().mayfly;
        DxDTensura.LOGGER.info("[dxdtensura] bb other flight: notGranted={} kept={}", notGranted, kept);
        return notGranted && kept;
    }

    /**
     * Asks Tensura's own dragon mode transformation whether the player counts as already
     * transformed; true means the breaker blocks it.
     */
    private static boolean dragonModeRefusedWhileTransformed(FakePlayer fake) {
        transformed(fake);
        Holder<MobEffect> dragonMode = TensuraMobEffects.getReference(TensuraMobEffects.DRAGON_MODE);
        // The pattern match also guards the cast: if dragon mode is not an ITransformation, the
        // check fails instead of throwing.
        boolean refused = dragonMode.value() instanceof ITransformation transformation
                && transformation.isAlreadyTransformed(fake, dragonMode);
        DxDTensura.LOGGER.info("[dxdtensura] bb dragon mode refused: {}", refused);
        return refused;
    }

    /**
     * Charges two stacks, calls the skill's death hook with generic damage, and expects the
     * breaker to end with the ordinary end cooldown.
     */
    private static boolean deathEndsIt(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        SmokeTest.charge(instance, now, 2);
        DxDSkills.BOOSTED_GEAR.get().onDeath(instance, fake, fake.damageSources().generic());
        instance = reload(fake);
        boolean ended = BreakerState.phase(instance) == BreakerState.Phase.IDLE && !hasBreaker(fake)
                && instance.getCoolDown(BB) == DxDConfig.breakerEndCooldownSeconds();
        DxDTensura.LOGGER.info("[dxdtensura] bb death: ended={}", ended);
        return ended;
    }

    /**
     * Two copies must not stay transformed: a clone made from the wielder, and a fresh instance
     * carrying a copy of the wielder's tag.
     */
    private static boolean cloneCopyStopsCounting(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        // A clone of the wielder: copied skills, no effect.
        var clone = new CloneEntity(HumanEntityTypes.CLONE.get(), fake.serverLevel());
        try {
            // The clone copies all skills, so its gear instance must still be awakened while being
            // idle and not transformed.
            clone.copyStatsAndSkills(fake, CloneEntity.CopySkill.ALL, true);
            var copy = BoostedGearSkill.instanceOf(clone).orElse(null);
            boolean cloneIdle = copy != null && BreakerState.phase(copy) == BreakerState.Phase.IDLE
                    && !BreakerState.transformed(copy, now) && BreakerState.awakened(copy);

            // A copied tag carries the transformation onto a fresh instance,
            // with no machinery behind it, and must run out on its own.
            var tagCopy = DxDSkills.BOOSTED_GEAR.get().createDefaultInstance();
            // Merging a copy keeps the wielder's own tag apart from the fresh instance.
            tagCopy.getOrCreateTag().merge(instance.getOrCreateTag().copy());
            // The copied transformation must still read as active 19 ticks ahead and as over 21
            // ticks ahead, so it runs out within about a second without any tick handler.
            boolean expires = BreakerState.transformed(tagCopy, now + 19)
                    && !BreakerState.transformed(tagCopy, now + 21);
            DxDTensura.LOGGER.info("[dxdtensura] bb clone: cloneIdle={} expires={}", cloneIdle, expires);
            return cloneIdle && expires;
        } finally {
            // Discards the clone even when a step above throws, so it does not stay in the level.
            clone.discard();
        }
    }

    /**
     * Inside the armour, charging must already be running, three stacks must boost a bare-fist hit
     * without an explosion, and an equipped sword must get no boost stacks.
     */
    private static boolean liveBoostWithoutExplosion(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        // The charge woke with the transformation; only the release phase is gone.
        boolean autoCharging = BoostState.boosting(instance);
        for (int i = 0; i < 3; i++) BoostState.addStack(instance, now);

        var melee = fake.damageSources().playerAttack(fake);
        int bare = BoostedGearSkill.meleeBoostStacks(instance, fake, melee);
        var bareHit = Changeable.of(2f);
        // The player is both attacker and target; with three stacks a base of 2 becomes 2 × 2³ =
        // 16.
        DxDSkills.BOOSTED_GEAR.get().onDamageEntity(instance, fake, fake, melee, bareHit);

        // With an iron sword equipped, the mail stands aside.
        ItemStack before = fake.getMainHandItem().copy();
        try {
            fake.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
            int armed = BoostedGearSkill.meleeBoostStacks(instance, fake, melee);
            DxDTensura.LOGGER.info("[dxdtensura] bb live boost: autoCharging={} bare={} bareHit 2->{} armed={} [{}]",
                    autoCharging, bare, bareHit.get(), armed, SmokeTest.phase(instance));
            return autoCharging && !BoostState.exploding(instance)
                    && bare == 3 && bareHit.get() == 16f && armed == 0;
        } finally {
            fake.setItemInHand(InteractionHand.MAIN_HAND, before);
        }
    }

    /**
     * Five stacks and a tick inside the armour must leave strain at 0 and maximum health unchanged
     * while boosting continues.
     */
    private static boolean noStrainInside(FakePlayer fake) {
        long now = fake.level().getGameTime();
        double fullHealth = fake.getMaxHealth();
        ManasSkillInstance instance = transformed(fake);
        for (int i = 0; i < 5; i++) BoostState.addStack(instance, now);
        tick(fake);
        boolean none = BoostState.boosting(reload(fake)) && BodyStrain.strain(reload(fake)) == 0
                && fake.getMaxHealth() == fullHealth;
        DxDTensura.LOGGER.info("[dxdtensura] bb no strain: none={} maxHealth={}", none, fake.getMaxHealth());
        return none;
    }

    /**
     * Starts from an awakened gear in a running explosion with three stacks, then activates, and
     * expects the explosion to stop with stacks kept and no release cooldown on the boost mode.
     */
    private static boolean explosionCarriesIntoTheArmour(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = awakenedGift(fake);
        fake.getAbilities().instabuild = true;
        // Mid-explosion with 3 stacks, and now the press.
        SmokeTest.charge(instance, now, 3);
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        BalanceBreaker.activate(instance, fake, false);
        // The explosion is over and charging carries on with the stacks.
        boolean carried = !BoostState.exploding(instance) && BoostState.boosting(instance)
                && BoostState.stacks(instance) == 3
                && !instance.onCoolDown(0);   // Nothing released.
        DxDTensura.LOGGER.info("[dxdtensura] bb explosion carries: {} [{}]", carried, SmokeTest.phase(instance));
        return carried;
    }

    /**
     * Firing a dragon shot inside must spend all three stacks into the shot while charging
     * continues and no boost cooldown is set.
     */
    private static boolean dragonShotInsideKeepsCharging(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        for (int i = 0; i < 3; i++) BoostState.addStack(instance, now);

        DragonShotAction.fire(instance, fake);
        // The count returned here must equal the three stacks spent, so the shot carried all of
        // them.
        int shotStacks = SmokeTest.takeDragonShots(fake);
        boolean keepsCharging = BoostState.stacks(instance) == 0 && BoostState.boosting(instance)
                && !instance.onCoolDown(0)
                && shotStacks == 3;
        DxDTensura.LOGGER.info("[dxdtensura] bb dragon shot inside: {} shotStacks={} [{}]",
                keepsCharging, shotStacks, SmokeTest.phase(instance));
        return keepsCharging;
    }

    /**
     * Fills to the live cap, adds a half step, and expects the half step to multiply the hit by
     * the square root of two.
     */
    private static boolean halfStackHit(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        int cap = BoostedGearSkill.liveCap(instance);
        for (int i = 0; i < cap; i++) BoostState.addStack(instance, now);
        BoostState.addHalfStep(instance, now);

        var melee = fake.damageSources().playerAttack(fake);
        var hit = Changeable.of(2f);
        DxDSkills.BOOSTED_GEAR.get().onDamageEntity(instance, fake, fake, melee, hit);
        // 2 * 2^cap * √2
        boolean rootTwo = Math.abs(hit.get() - 2f * (float) Math.pow(2, cap) * (float) Math.sqrt(2)) < 0.001f;
        DxDTensura.LOGGER.info("[dxdtensura] bb half stack: hit 2->{} rootTwo={}", hit.get(), rootTwo);
        return rootTwo;
    }

    /**
     * A boost-mode press inside the armour must leave charging, the absence of an explosion and
     * the two stacks exactly as they were.
     */
    private static boolean boostPressInsideDoesNothing(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        BoostState.startBoosting(instance, now);
        BoostState.addStack(instance, now);
        BoostState.addStack(instance, now);
        // A boost press while transformed.
        DxDSkills.BOOSTED_GEAR.get().onPressed(instance, fake, 0, 0);
        boolean nothing = BoostState.boosting(instance) && !BoostState.exploding(instance)
                && BoostState.stacks(instance) == 2;
        DxDTensura.LOGGER.info("[dxdtensura] bb boost press inside: nothing={} [{}]", nothing, SmokeTest.phase(instance));
        return nothing;
    }

    /** A mastered, not yet awakened gear with three stacks in a running
     *  explosion. */
    private static ManasSkillInstance giftInCrisisReady(FakePlayer fake, long explosionStart) {
        // Unlike awakenedGift there is no awaken call here, so the crisis roll still has an
        // awakening to grant.
        var instance = SmokeTest.freshInstance(fake);
        instance.setMastery(instance.getMaxMastery());
        GearDisplay.compute(instance).write(instance);
        // The explosion starts at the same time as the stacks, so the gear is mid-explosion when
        // hurt.
        SmokeTest.charge(instance, explosionStart, 3);
        BoostState.startExplosion(instance, explosionStart, DxDConfig.explosionDurationTicks());
        return instance;
    }

    /** A crisis rolls once per explosion, each miss counts, and the tenth
     *  crisis forces the awakening. */
    private static boolean crisisRollsOncePerExplosion(MinecraftServer server, FakePlayer fake) {
        // Checks three steps in order: a first hurt rolls and misses, a second hurt in the same
        // explosion adds nothing, and a hurt in a new explosion after nine misses awakens.
        long now = fake.level().getGameTime();
        // A separate fake player as the attacker.
        var rival = FakePlayerFactory.get(server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes("dxdtensura-smoke-rival".getBytes()),
                        "[dxdtensura-rival]"));
        DamageSource hit = fake.damageSources().playerAttack(rival);
        float health = fake.getHealth();
        try {
            fake.getAbilities().instabuild = true;   // Pay-free.
            ManasSkillInstance instance = giftInCrisisReady(fake, now);
            // At a fifth of maximum health, for example 4 of 20, the hurt counts as a crisis.
            fake.setHealth(fake.getMaxHealth() * 0.2f);   // Low health makes it a crisis.

            // The same explosion takes the same check every time: ONE roll.
            BalanceBreaker.onHolderHurt(instance, fake, hit, 4f, 0.99);
            // A miss must leave the gear unawakened, count one miss and leave a bargain pending.
            boolean missed = !BreakerState.awakened(instance)
                    && BreakerState.misses(instance) == 1
                    && BargainState.pending(instance);
            // Declining clears the bargain before the second hurt, so that hurt is judged only on
            // the explosion.
            Bargain.answer(fake, false);   // Decline the bargain.
            // Even with the last argument changed to 0.0, the second hurt in the same explosion
            // must leave the miss count at 1.
            BalanceBreaker.onHolderHurt(instance, fake, hit, 4f, 0.0);
            boolean onceOnly = !BreakerState.awakened(instance) && BreakerState.misses(instance) == 1;

            // Nine misses in, the tenth crisis forces the awakening.
            for (int i = 1; i < 9; i++) BreakerState.addMiss(instance);
            // A second explosion is a second roll.
            BoostState.startExplosion(instance, now - 1, DxDConfig.explosionDurationTicks());
            BalanceBreaker.onHolderHurt(instance, fake, hit, 4f, 0.99);

            // The forced awakening must reset misses to 0 and form the armour at once, which
            // creative building makes pay-free.
            boolean awakened = BreakerState.awakened(instance) && BreakerState.misses(instance) == 0
                    && BreakerState.transformed(instance, now) && hasBreaker(fake);
            DxDTensura.LOGGER.info("[dxdtensura] bb crisis: missed={} onceOnly={} awakened={}", missed, onceOnly, awakened);
            return missed && onceOnly && awakened;
        } finally {
            // Restores health even if a step above throws; the rival player is left as it is.
            fake.setHealth(health);
        }
    }

    /**
     * Sets the same stage as the crisis check with nine misses already counted, but the hit comes
     * from a zombie, and expects no roll at all.
     */
    private static boolean weakMobIsNotWorthy(FakePlayer fake) {
        long now = fake.level().getGameTime();
        double maxBefore = EnergyHelper.getMaxMagicule(fake);
        // The same roll in the same explosion, only the attacker changed: a
        // zombie cannot call one out.
        Zombie zombie = EntityType.ZOMBIE.create(fake.level());
        float health = fake.getHealth();
        try {
            // A pool of one million raises the player's own energy well above the zombie's, so the
            // attacker cannot count as a worthy foe.
            EnergyHelper.setMaxMagicule(fake, 1e6);
            ManasSkillInstance instance = giftInCrisisReady(fake, now);
            for (int i = 0; i < 9; i++) BreakerState.addMiss(instance);
            fake.setHealth(fake.getMaxHealth() * 0.2f);
            BalanceBreaker.onHolderHurt(instance, fake, fake.damageSources().mobAttack(zombie), 4f, 0.0);
            // Nine misses still means no roll happened; a roll at this point would have been the
            // tenth and forced the awakening.
            boolean noRoll = !BreakerState.awakened(instance) && BreakerState.misses(instance) == 9;
            // Logs both maximum EP values so a failure shows the gap the check relies on.
            DxDTensura.LOGGER.info("[dxdtensura] bb weak mob: noRoll={} zombieEp={} ownEp={}",
                    noRoll, EnergyHelper.getMaxEP(zombie),
                    EnergyHelper.getMaxEP(fake));
            return noRoll;
        } finally {
            fake.setHealth(health);
            EnergyHelper.setMaxMagicule(fake, maxBefore);
            zombie.discard();
        }
    }

    /**
     * Rage must rise by the configured factor per percent of maximum health taken, rise by a fixed
     * amount per bare-handed hit, and stamp the fight time.
     */
    private static boolean rageFillsFromDamageAndHits(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);

        // A quarter of the max health.
        BalanceBreaker.onHolderHurt(instance, fake, fake.damageSources().generic(),
                fake.getMaxHealth() / 4f, 0.0);
        double afterDamage = BreakerState.rage(instance);

        var melee = fake.damageSources().playerAttack(fake);
        DxDSkills.BOOSTED_GEAR.get()
                .onDamageEntity(instance, fake, fake, melee,
                        Changeable.of(2f));
        double afterHit = BreakerState.rage(instance);

        // A quarter of maximum health is 25 percent, so with 20 health and 5 damage the meter
        // holds 25 × rageFromDamage.
        boolean fills = Math.abs(afterDamage - 25 * DxDConfig.rageFromDamage()) < 1e-6
                && Math.abs(afterHit - afterDamage - DxDConfig.ragePerHit()) < 1e-6
                && BreakerState.lastFight(instance) == now;
        DxDTensura.LOGGER.info("[dxdtensura] bb rage fill: afterDamage={} afterHit={}", afterDamage, afterHit);
        return fills;
    }

    /**
     * A full meter must turn into a burst that quick-boosts from two below the cap to one stack
     * over it, in as many ticks as BreakerMath predicts.
     */
    private static boolean burstGoesOneOverTheCap(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        // Uses stackCap here, not liveCap as the half-stack check does.
        int cap = BoostedGearSkill.stackCap(instance);
        for (int i = 0; i < cap - 2; i++) BoostState.addStack(instance, now);   // Two below the cap.
        BreakerState.setRage(instance, 100);

        // Each tick pays one quick boost; clear the gate like the debounce does.
        int steps = 0;
        // Caps the loop at 40 ticks so a burst that never ends fails the comparisons instead of
        // hanging.
        for (int guard = 0; guard < 40; guard++) {
            tick(fake);
            instance = reload(fake);
            // Only on the first tick: the burst must have emptied the meter and raised the bonus
            // stack, or the check stops early with an error.
            if (guard == 0 && (BreakerState.rage(instance) != 0 || !BreakerState.bonusStack(instance))) {
                DxDTensura.LOGGER.error("[dxdtensura] bb burst did not start [{}]", SmokeTest.phase(instance));
                return false;
            }
            // Counts every tick, including the one on which bursting is found to be over.
            steps++;
            if (!BreakerState.bursting(instance)) break;
            // Setting the next burst time to now makes the following tick's quick boost due at
            // once instead of waiting for the gate.
            BreakerState.setBurstNext(instance, now);
        }
        // One over the cap with no half gauge left, the bonus stack still set, and the burst
        // finished.
        boolean over = BoostState.stacks(instance) == cap + 1 && !BoostState.half(instance)
                && BreakerState.bonusStack(instance) && !BreakerState.bursting(instance);
        int expected = BreakerMath.quickBoostsNeeded(cap - 2, false, cap + 1);
        DxDTensura.LOGGER.info("[dxdtensura] bb burst: steps={} expected={} over={} [{}]",
                steps, expected, over, SmokeTest.phase(instance));
        return over && steps == expected;
    }

    /**
     * Without the bonus stack a tick must clamp an overflow of one back to the cap; with the bonus
     * set, the same overflow must survive the tick.
     */
    private static boolean clampKeepsTheRageStackOnlyInside(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        int cap = BoostedGearSkill.stackCap(instance);
        for (int i = 0; i < cap + 1; i++) BoostState.addStack(instance, now);

        // Without the bonus the clamp takes the overflow away.
        tick(fake);
        // cap + 1 stacks with no bonus, for example 5 with a cap of 4, must come back as 4.
        boolean clampedWithoutBonus = BoostState.stacks(reload(fake)) == cap;

        // Rebuild the overflow as a rage stack: now the clamp leaves it alone.
        BoostState.addStack(reload(fake), now);
        BreakerState.setBonusStack(reload(fake), true);
        tick(fake);
        boolean keptWithBonus = BoostState.stacks(reload(fake)) == cap + 1;
        DxDTensura.LOGGER.info("[dxdtensura] bb clamp: clampedWithoutBonus={} keptWithBonus={}",
                clampedWithoutBonus, keptWithBonus);
        return clampedWithoutBonus && keptWithBonus;
    }

    /**
     * Ends by choice with 60 rage and expects the meter at 0; the instance passed to end is read
     * back directly without reload.
     */
    private static boolean rageEmptiesOnEnd(FakePlayer fake) {
        ManasSkillInstance instance = transformed(fake);
        BreakerState.setRage(instance, 60);
        BalanceBreaker.end(instance, fake, BalanceBreaker.EndReason.CHOICE);
        boolean empty = BreakerState.rage(instance) == 0;
        DxDTensura.LOGGER.info("[dxdtensura] bb rage on end: empty={}", empty);
        return empty;
    }

    /**
     * With 10 magicules in a pool of 10000, both the press and a countdown reaching its end must
     * refuse without forming the armour or setting a cooldown.
     */
    private static boolean tooPoorToStart(FakePlayer fake) {
        long now = fake.level().getGameTime();
        double maxBefore = EnergyHelper.getMaxMagicule(fake);
        double magiculeBefore = TensuraStorages.getExistenceFrom(fake).getMagicule();
        try {
            // run reset creative building and awakenedGift does not set it, so this player pays
            // for real.
            var instance = awakenedGift(fake);   // A non-creative player to charge.
            EnergyHelper.setMaxMagicule(fake, 10000.0);
            TensuraStorages.getExistenceFrom(fake).setMagicule(10);

            // The press names the bill: too poor, nothing forms, no cooldown.
            DxDSkills.BOOSTED_GEAR.get().onPressed(instance, fake, 0, BB);
            boolean pressRefused = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                    && !instance.onCoolDown(BB);

            // And a countdown that ran down to nothing ends before the armour:
            // a dry bearer may never form.
            BreakerState.startCountdown(instance, now - 1, 1);
            tick(fake);
            instance = reload(fake);
            boolean zeroRefused = BreakerState.phase(instance) == BreakerState.Phase.IDLE
                    && !hasBreaker(fake) && !instance.onCoolDown(BB)
                    && !fake.hasEffect(MobEffects.WEAKNESS);   // and no exhaustion
            DxDTensura.LOGGER.info("[dxdtensura] bb too poor: pressRefused={} zeroRefused={}",
                    pressRefused, zeroRefused);
            return pressRefused && zeroRefused;
        } finally {
            EnergyHelper.setMaxMagicule(fake, maxBefore);
            TensuraStorages.getExistenceFrom(fake).setMagicule(magiculeBefore);
        }
    }

    /**
     * Feeds a post-damage event where armour cut 5 damage down to 1 and expects the rage computed
     * from 5.
     */
    private static boolean rageCountsTheHitBeforeArmour(FakePlayer fake) {
        // Rage counts the damage before armour, not what got through.
        transformed(fake);
        var hit = new DamageContainer(
                fake.damageSources().generic(), 5f);
        hit.setNewDamage(1f);   // What the armour left.
        DamageEvents.onDamagePost(
                new LivingDamageEvent.Post(fake, hit));
        double rage = BreakerState.rage(reload(fake));
        // The expected value comes from BreakerMath with the pre-armour 5, so a handler using the
        // reduced 1 would miss it.
        double expected = BreakerMath.rageFromDamage(5f, fake.getMaxHealth(), DxDConfig.rageFromDamage());
        DxDTensura.LOGGER.info("[dxdtensura] bb rage from a hit: rage={} expected={}", rage, expected);
        return Math.abs(rage - expected) < 1e-6;
    }

    /**
     * The flying flag must follow the abilities' flying state on each tick, turning off on landing
     * even though mayfly stays set.
     */
    private static boolean flyingFlagFollowsFlight(FakePlayer fake) {
        transformed(fake);
        fake.getAbilities().flying = true;
        tick(fake);
        boolean flying = BreakerState.flying(reload(fake));

        // Back on the ground: mayfly is still set, and the flag must not
        // follow it.
        fake.getAbilities().flying = false;
        tick(fake);
        boolean landed = !BreakerState.flying(reload(fake));
        DxDTensura.LOGGER.info("[dxdtensura] bb flying flag: flying={} landed={}", flying, landed);
        return flying && landed;
    }

    /**
     * Starts a burst from a full meter, then spends a stack through a dragon shot, and expects the
     * burst to end with no quick boost afterwards.
     */
    private static boolean spendingEndsTheBurst(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = transformed(fake);
        BreakerState.setRage(instance, 100);

        tick(fake);   // The burst starts: the half-gauge goes up.
        instance = reload(fake);
        // The first burst tick must already have raised the half gauge.
        boolean started = BreakerState.bursting(instance) && BoostState.half(instance);

        // A real stack, then a real dragon shot.
        BoostState.addStack(instance, now);
        DragonShotAction.fire(instance, fake);
        SmokeTest.takeDragonShots(fake);
        instance = reload(fake);
        boolean ended = !BreakerState.bursting(instance);

        // No quick boost may follow the spent burst.
        if (BreakerState.bursting(instance)) BreakerState.setBurstNext(instance, now);   // mid-burst
        tick(fake);
        instance = reload(fake);
        // Zero stacks and no half gauge after the tick mean no quick boost followed the spent
        // burst.
        boolean noMoreQuickBoosts = BoostState.stacks(instance) == 0 && !BoostState.half(instance);
        DxDTensura.LOGGER.info("[dxdtensura] bb spending ends the burst: started={} ended={} noMore={} [{}]",
                started, ended, noMoreQuickBoosts, SmokeTest.phase(instance));
        return started && ended && noMoreQuickBoosts;
    }
}
