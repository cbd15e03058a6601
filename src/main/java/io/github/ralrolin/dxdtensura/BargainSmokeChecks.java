package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.event.BoostTickHandler;
import io.github.ralrolin.dxdtensura.event.DamageEvents;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.Bargain;
import io.github.ralrolin.dxdtensura.skill.BargainState;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Smoke checks for the balance breaker's bargain offer. */
final class BargainSmokeChecks {
    /** The Balance Breaker's skill mode. */
    private static final int BB = BoostedGearSkill.MODE_BALANCE_BREAKER;

    /**
     * Holds only static checks, so it is never instantiated.
     */
    private BargainSmokeChecks() {}

    /**
     * Every check goes through run(), so each starts from a player whose offer, armour, effects,
     * flight flags, inventory and health were reset by the one before.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        return List.of(
                check(server, "bargain: a base-form crisis opens an offer", BargainSmokeChecks::baseCrisisOpensAnOffer),
                check(server, "bargain: no offer in the initial form or once bargained",
                        BargainSmokeChecks::noOfferInTheInitialFormOrOnceBargained),
                check(server, "bargain: no damage lands while the offer is open, except the void's",
                        BargainSmokeChecks::damageIsCancelledWhileOpen),
                check(server, "bargain: the explosion's clock holds while the offer is open",
                        BargainSmokeChecks::explosionClockHolds),
                check(server, "bargain: refusing changes nothing", BargainSmokeChecks::refusingChangesNothing),
                check(server, "bargain: accepting forms the early armour without flight",
                        BargainSmokeChecks::acceptingFormsTheEarlyArmour),
                check(server, "bargain: the early armour stacks every five seconds",
                        BargainSmokeChecks::earlyArmourStacksEveryFiveSeconds),
                check(server, "bargain: the early armour ends at thirty seconds with ten minutes' cooldown",
                        BargainSmokeChecks::earlyArmourEndsAtThirtySeconds),
                check(server, "bargain: an off-hand item moves to the inventory",
                        BargainSmokeChecks::offhandItemMovesToTheInventory),
                check(server, "bargain: with a full inventory the off-hand item drops at the feet",
                        BargainSmokeChecks::fullInventoryDropsTheOffhandItem),
                check(server, "bargain: swapping hands is cancelled",
                        BargainSmokeChecks::swapHandsIsCancelled),
                check(server, "bargain: a gift-form miss offers the bargain", BargainSmokeChecks::giftMissOffers),
                check(server, "bargain: awakening lifts the limits and keeps the lock",
                        BargainSmokeChecks::awakeningLiftsTheLimits),
                check(server, "bargain: reaching the gift lifts the limits",
                        BargainSmokeChecks::reachingTheGiftLiftsTheLimits),
                check(server, "bargain: a lapsed offer is a refusal", BargainSmokeChecks::lapsedOfferIsARefusal),
                check(server, "bargain: an answer with no open offer is ignored",
                        BargainSmokeChecks::answerWithoutOfferIgnored),
                check(server, "bargain: any enemy's crisis offers it, no explosion needed",
                        BargainSmokeChecks::anyEnemyWithoutExplosionOffers),
                check(server, "bargain: after a refusal the next offer waits two minutes",
                        BargainSmokeChecks::refusalWaitsTwoMinutes),
                check(server, "bargain: a hit that leaves you above 30% or comes from nobody offers nothing",
                        BargainSmokeChecks::noCrisisNoOffer),
                check(server, "bargain: the armour formed by accepting heals to half health",
                        BargainSmokeChecks::acceptingHealsToHalf),
                check(server, "awakening: the armour formed in a crisis heals to half health",
                        BargainSmokeChecks::awakeningHealsToHalf));
    }

    private static SmokeTest.Check check(MinecraftServer server, String name,
            BiPredicate<MinecraftServer, FakePlayer> body) {
        // The body is captured in a supplier and runs only when the check itself is invoked, not
        // when the list is built.
        return new SmokeTest.Check(name, () -> run(server, body));
    }

    /** Runs one check and resets the fake player's state afterwards. */
    private static boolean run(MinecraftServer server, BiPredicate<MinecraftServer, FakePlayer> body) {
        // Health is read before the body runs because most checks drop it to 20% or 50%, and the
        // finally block puts it back.
        var fake = SmokeTest.smokePlayer(server);
        float health = fake.getHealth();
        try {
            return body.test(server, fake);
        } finally {
            // This cleanup is in finally so it also runs when the body throws or returns false. An
            // offer left open would cancel the next check's damage.
            BoostedGearSkill.instanceOf(fake).ifPresent(instance -> {
                BreakerState.end(instance);
                BargainState.closeOffer(instance);
            });
            fake.removeAllEffects();
            BreakerStats.remove(fake, null);
            // inExplosion sets instabuild and awakening grants flight, so all three ability flags
            // are cleared.
            fake.getAbilities().mayfly = false;
            fake.getAbilities().flying = false;
            fake.getAbilities().instabuild = false;
            // The off-hand checks leave a shield in the inventory or fill it with dirt.
            fake.getInventory().clearContent();
            fake.setHealth(health);
        }
    }

    /** The crisis enemy: a second fake player. */
    private static FakePlayer rival(MinecraftServer server) {
        // A name-based UUID gives the same rival profile on every call.
        return FakePlayerFactory.get(server.overworld(), new GameProfile(
                java.util.UUID.nameUUIDFromBytes("dxdtensura-smoke-rival".getBytes()),
                "[dxdtensura-rival]"));
    }

    /** Starts an explosion with three stacks, optionally at full mastery. */
    private static ManasSkillInstance inExplosion(FakePlayer fake, boolean gift) {
        // All of this instance's clocks are set relative to this tick.
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = SmokeTest.freshInstance(fake);
        // A gift explosion starts at full mastery, so a crisis can awaken the armour.
        if (gift) {
            instance.setMastery(instance.getMaxMastery());
        }
        // The display is written for the current mastery before charging.
        GearDisplay.compute(instance).write(instance);
        SmokeTest.charge(instance, now, 3);
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        // run() clears this flag again.
        fake.getAbilities().instabuild = true;
        return instance;
    }

    /** Drops the holder to 20% health, then hits it from the rival with the given roll. */
    private static void crisis(MinecraftServer server, FakePlayer fake, ManasSkillInstance instance,
            double roll) {
        // Here 20% is below the 30% crisis line. With 20 maximum health the holder is left on 4.
        fake.setHealth(fake.getMaxHealth() * 0.2f);
        // The roll is passed in so the outcome is fixed. The checks use 0.99 for a roll that
        // misses and 0.0 for one that awakens.
        BalanceBreaker.onHolderHurt(instance, fake,
                fake.damageSources().playerAttack(rival(server)), 4.0f, roll);
    }

    /** An explosion followed by a crisis, which opens an offer. */
    private static ManasSkillInstance offered(MinecraftServer server, FakePlayer fake) {
        ManasSkillInstance instance = inExplosion(fake, false);
        // The 0.99 roll misses, so the crisis opens an offer instead of awakening.
        crisis(server, fake, instance, 0.99);
        return instance;
    }

    private static ManasSkillInstance reload(FakePlayer fake) {
        // After answers and ticks, state is read back from the player, as the handlers see it.
        return BoostedGearSkill.instanceOf(fake).orElseThrow();
    }

    /** Runs the player tick handler once. */
    private static void tick(FakePlayer fake) {
        BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
    }

    private static boolean baseCrisisOpensAnOffer(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        var instance = offered(server, fake);
        return BargainState.open(instance, now) && !BargainState.bargained(instance)
                && !BreakerState.awakened(instance);
    }

    /**
     * Mastery 0 puts the gear in its initial form after inExplosion has set it up.
     */
    private static boolean noOfferInTheInitialFormOrOnceBargained(MinecraftServer server, FakePlayer fake) {
        var initial = inExplosion(fake, false);
        initial.setMastery(0.0);
        crisis(server, fake, initial, 0.99);
        // This result is kept before the second inExplosion replaces the instance.
        boolean noneInitial = !BargainState.pending(initial);

        var bargained = inExplosion(fake, false);
        BargainState.makeBargain(bargained);
        crisis(server, fake, bargained, 0.99);
        return noneInitial && !BargainState.pending(bargained);
    }

    private static boolean damageIsCancelledWhileOpen(MinecraftServer server, FakePlayer fake) {
        offered(server, fake);
        var hit = incoming(fake, fake.damageSources().playerAttack(rival(server)));
        // The rival's hit must be cancelled while the offer is open.
        DamageEvents.onIncomingDamage(hit);
        // Void damage still lands.
        var voidHit = incoming(fake, fake.damageSources().fellOutOfWorld());
        DamageEvents.onIncomingDamage(voidHit);
        return hit.isCanceled() && !voidHit.isCanceled();
    }

    private static LivingIncomingDamageEvent incoming(FakePlayer fake, net.minecraft.world.damagesource.DamageSource source) {
        return new LivingIncomingDamageEvent(fake,
                new net.neoforged.neoforge.common.damagesource.DamageContainer(source, 4.0f));
    }

    private static boolean explosionClockHolds(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        var instance = offered(server, fake);
        long end = BoostState.explosionEndTick(instance);
        // Let the explosion's time run out while the offer is open.
        BoostState.startExplosion(instance, now - 400, 300);
        BreakerState.setRolledFor(instance, now - 100);
        tick(fake);
        boolean held = BoostState.exploding(reload(fake));
        // Closing the offer moves the clocks on by the time it was open.
        BargainState.openOffer(instance, now - 100, 600);
        Bargain.close(instance, fake);
        long movedEnd = BoostState.explosionEndTick(instance);
        DxDTensura.LOGGER.info("[dxdtensura] bargain clock: held={} end {} -> {} rolledFor={}",
                held, end, movedEnd, BreakerState.rolledFor(instance));
        // Both clocks must land exactly on now, which proves the shift equals the time the offer
        // was open.
        return held && movedEnd == now && BreakerState.rolledFor(instance) == now
                && !BargainState.pending(instance);
    }

    private static boolean refusingChangesNothing(MinecraftServer server, FakePlayer fake) {
        var instance = offered(server, fake);
        Bargain.answer(fake, false);
        var after = reload(fake);
        return !BargainState.pending(after) && !BargainState.bargained(after)
                && BoostState.exploding(after) && BreakerState.phase(after) == BreakerState.Phase.IDLE
                && instance != null;
    }

    private static boolean acceptingFormsTheEarlyArmour(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        offered(server, fake);
        Bargain.answer(fake, true);
        var after = reload(fake);
        var display = GearDisplay.read(after);
        boolean ok = BargainState.bargained(after) && !BargainState.pending(after)
                && display.unlocks(BB) && display.earlyArmour()
                && display.breakerSeconds() == 30
                && BreakerState.transformed(after, now) && !fake.getAbilities().mayfly
                // The explosion carries on underneath.
                && BoostState.stacks(after) == 3 && BoostState.boosting(after);
        DxDTensura.LOGGER.info("[dxdtensura] bargain accept: bargained={} unlocks={} early={} seconds={} transformed={} mayfly={} stacks={}",
                BargainState.bargained(after), display.unlocks(BB), display.earlyArmour(),
                display.breakerSeconds(), BreakerState.transformed(after, now),
                fake.getAbilities().mayfly, BoostState.stacks(after));
        return ok;
    }

    private static boolean earlyArmourStacksEveryFiveSeconds(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        offered(server, fake);
        Bargain.answer(fake, true);
        var instance = reload(fake);
        // A boost started 99 ticks ago is one tick short of five seconds (100 ticks), so stacks
        // stay at 3.
        BoostState.startBoosting(instance, now - 99);
        tick(fake);
        boolean notYet = BoostState.stacks(reload(fake)) == 3;
        // At exactly 100 ticks the fourth stack lands.
        BoostState.startBoosting(reload(fake), now - 100);
        tick(fake);
        return notYet && BoostState.stacks(reload(fake)) == 4;
    }

    private static boolean earlyArmourEndsAtThirtySeconds(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        offered(server, fake);
        Bargain.answer(fake, true);
        var instance = reload(fake);
        // A transform from 600 ticks ago means 30 seconds have passed. The expected cooldown of
        // 600 is the name's ten minutes counted in seconds.
        BreakerState.transform(instance, now - 600);
        tick(fake);
        var after = reload(fake);
        return BreakerState.phase(after) == BreakerState.Phase.IDLE
                && after.getCoolDown(BB) == 600;
    }

    private static boolean offhandItemMovesToTheInventory(MinecraftServer server, FakePlayer fake) {
        var instance = SmokeTest.freshInstance(fake);
        // A bargain alone, with no offer or armour, is enough to enforce the empty off hand.
        BargainState.makeBargain(instance);
        fake.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        tick(fake);
        return fake.getOffhandItem().isEmpty()
                && fake.getInventory().countItem(Items.SHIELD) == 1;
    }

    private static boolean fullInventoryDropsTheOffhandItem(MinecraftServer server, FakePlayer fake) {
        var instance = SmokeTest.freshInstance(fake);
        BargainState.makeBargain(instance);
        // Every main slot is filled with a full stack, so the off-hand item has nowhere to go but
        // the ground.
        for (int i = 0; i < fake.getInventory().items.size(); i++) {
            fake.getInventory().items.set(i, new ItemStack(Items.DIRT, 64));
        }
        fake.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        tick(fake);
        // Only dropped totems near the holder count.
        var dropped = fake.level().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                fake.getBoundingBox().inflate(4), e -> e.getItem().is(Items.TOTEM_OF_UNDYING));
        boolean ok = fake.getOffhandItem().isEmpty()
                && fake.getInventory().countItem(Items.TOTEM_OF_UNDYING) == 0
                && !dropped.isEmpty();
        // Clean up the dropped item.
        dropped.forEach(net.minecraft.world.entity.Entity::discard);
        return ok;
    }

    private static boolean swapHandsIsCancelled(MinecraftServer server, FakePlayer fake) {
        var instance = SmokeTest.freshInstance(fake);
        var before = new net.neoforged.neoforge.event.entity.living.LivingSwapItemsEvent.Hands(fake);
        // Before the bargain the swap must go through, which proves the cancel depends on it.
        Bargain.onSwapHands(before);
        BargainState.makeBargain(instance);
        var after = new net.neoforged.neoforge.event.entity.living.LivingSwapItemsEvent.Hands(fake);
        Bargain.onSwapHands(after);
        return !before.isCanceled() && after.isCanceled();
    }

    /** At full mastery a missed roll still opens an offer. */
    private static boolean giftMissOffers(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        var instance = inExplosion(fake, true);
        crisis(server, fake, instance, 0.99);
        // At full mastery the miss is still counted and an offer opens instead.
        return BreakerState.misses(instance) == 1 && !BreakerState.awakened(instance)
                && BargainState.open(instance, now);
    }

    private static boolean awakeningLiftsTheLimits(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        var instance = inExplosion(fake, true);
        BargainState.makeBargain(instance);
        // Roll 0.0 succeeds, so the awakening happens in the crisis even after a bargain.
        crisis(server, fake, instance, 0.0);
        var after = reload(fake);
        var display = GearDisplay.read(after);
        return BreakerState.awakened(after) && BargainState.bargained(after)
                && !BargainState.early(after)
                && BreakerState.transformed(after, now) && fake.getAbilities().mayfly
                && !display.earlyArmour() && display.breakerSeconds() == DxDConfig.breakerMaxSeconds();
    }

    private static boolean reachingTheGiftLiftsTheLimits(MinecraftServer server, FakePlayer fake) {
        var instance = inExplosion(fake, false);
        BargainState.makeBargain(instance);
        // A bargain made below full mastery is early.
        boolean earlyBefore = BargainState.early(instance);
        instance.setMastery(instance.getMaxMastery());
        // One tick is enough to notice full mastery and awaken.
        tick(fake);
        var after = reload(fake);
        return earlyBefore && BreakerState.awakened(after) && !BargainState.early(after)
                && BargainState.bargained(after) && GearDisplay.read(after).awakened();
    }

    /** An offer left to lapse counts as a refusal. */
    private static boolean lapsedOfferIsARefusal(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        var instance = offered(server, fake);
        // Opened 700 ticks ago for 600, this offer lapsed 100 ticks ago.
        BargainState.openOffer(instance, now - 700, 600);
        tick(fake);
        var after = reload(fake);
        return !BargainState.pending(after) && !BargainState.bargained(after);
    }

    /** A mob's hit outside the explosion opens an offer too. */
    private static boolean anyEnemyWithoutExplosionOffers(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        var instance = SmokeTest.freshInstance(fake);
        GearDisplay.compute(instance).write(instance);
        // create may return null. The check then fails instead of throwing.
        var zombie = net.minecraft.world.entity.EntityType.ZOMBIE.create(fake.level());
        if (zombie == null) {
            return false;
        }
        try {
            fake.setHealth(fake.getMaxHealth() * 0.2f);
            BalanceBreaker.onHolderHurt(instance, fake,
                    fake.damageSources().mobAttack(zombie), 4.0f, 0.99);
            // The fresh instance never exploded, so the offer must come from the crisis alone.
            return !BoostState.exploding(instance) && BargainState.open(instance, now);
        } finally {
            // The zombie is discarded whether the check passes or not.
            zombie.discard();
        }
    }

    /** After a refusal the next crisis asks again only once the retry delay has passed. */
    private static boolean refusalWaitsTwoMinutes(MinecraftServer server, FakePlayer fake) {
        long now = fake.level().getGameTime();
        var instance = offered(server, fake);
        Bargain.answer(fake, false);
        // A crisis straight after the refusal must not reopen the offer.
        crisis(server, fake, reload(fake), 0.99);
        boolean waits = !BargainState.pending(reload(fake));
        // Age the refusal past the retry delay.
        BargainState.markRefused(reload(fake), now - DxDConfig.bargainRetrySeconds() * 20L);
        crisis(server, fake, reload(fake), 0.99);
        return waits && BargainState.open(reload(fake), now) && instance != null;
    }

    /** No offer above 30% health or from a hit without an attacker. */
    private static boolean noCrisisNoOffer(MinecraftServer server, FakePlayer fake) {
        var instance = inExplosion(fake, false);
        // At 50% health the holder is above the 30% crisis line.
        fake.setHealth(fake.getMaxHealth() * 0.5f);
        BalanceBreaker.onHolderHurt(instance, fake,
                fake.damageSources().playerAttack(rival(server)), 4.0f, 0.99);
        boolean healthy = !BargainState.pending(instance);
        fake.setHealth(fake.getMaxHealth() * 0.2f);
        BalanceBreaker.onHolderHurt(instance, fake,
                fake.damageSources().generic(), 4.0f, 0.99);
        return healthy && !BargainState.pending(instance);
    }

    /** Accepting from a dying holder tops them up to half health. */
    private static boolean acceptingHealsToHalf(MinecraftServer server, FakePlayer fake) {
        offered(server, fake);
        Bargain.answer(fake, true);
        DxDTensura.LOGGER.info("[dxdtensura] bargain heal: health={} max={}",
                fake.getHealth(), fake.getMaxHealth());
        // The 0.001 allows for float rounding. With 20 maximum health, anything from 9.999 passes.
        return fake.getHealth() >= fake.getMaxHealth() * 0.5f - 0.001f;
    }

    /** Awakening in a crisis heals to half health too. */
    private static boolean awakeningHealsToHalf(MinecraftServer server, FakePlayer fake) {
        var instance = inExplosion(fake, true);
        crisis(server, fake, instance, 0.0);
        return BreakerState.awakened(reload(fake))
                && fake.getHealth() >= fake.getMaxHealth() * 0.5f - 0.001f;
    }

    /** Without an open offer the answer does nothing and nobody is transformed. */
    private static boolean answerWithoutOfferIgnored(MinecraftServer server, FakePlayer fake) {
        inExplosion(fake, false);
        // No crisis ran, so no offer is open.
        Bargain.answer(fake, true);
        var after = reload(fake);
        return !BargainState.bargained(after) && BreakerState.phase(after) == BreakerState.Phase.IDLE;
    }
}
