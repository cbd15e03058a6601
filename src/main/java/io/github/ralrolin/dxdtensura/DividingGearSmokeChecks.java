/*
 * Runs named server-side checks on the Divide power of the Boosted Gear skill. Each check drives
 * the real ledger, skill, tick-handler, cutscene and damage-event code on a fake player, and
 * returns true only if every observed value matches. The ledger checks make their own fake through
 * player. The others go through run, which places a fake high above the world spawn and calls
 * SmokeTest.freshInstance. It then runs the predicate and afterwards strips Divide, dragon,
 * cutscene and breaker state, effects and flight. Setup helpers chain: scaleMail puts the player
 * in the armour, armedWithThePower adds the power on top, dragon or dragonFrom enters the dragon
 * form, and press or tick fires mode 6 or one player tick.
 */
package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.event.BoostTickHandler;
import io.github.ralrolin.dxdtensura.event.JuggernautEvents;
import io.github.ralrolin.dxdtensura.registry.DxDAttachments;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.Cutscene;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;
import io.github.ralrolin.dxdtensura.skill.CutsceneState;
import io.github.ralrolin.dxdtensura.skill.DividingGear;
import io.github.ralrolin.dxdtensura.skill.DividingGearState;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautState;
import io.github.ralrolin.dxdtensura.skill.JuggernautStats;
import io.github.ralrolin.dxdtensura.skill.LifespanLedger;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Runtime checks for the Divide power: the price and the heal of its debt, absorbing and
 * taking the power, the locks, the strike, the dragon's arrows and hits, and the taking
 * cutscene's grant on its climax.
 */
final class DividingGearSmokeChecks {
    /**
     * Only static checks and helpers live here, so the private constructor keeps the class from
     * being instantiated.
     */
    private DividingGearSmokeChecks() {
    }

    /**
     * Each Check pairs a label with a supplier that is only evaluated when SmokeTest runs it, so
     * building the list touches no world state. The first five checks and the no-gear half of
     * absorbGrantsOnce work on the ledger or a bare fake and need no skill instance. Every check
     * passed through run gets positioning, a fresh instance and cleanup.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();

        checks.add(new SmokeTest.Check("boosted divide: the price lowers max health 2% and a Drive counts it",
                () -> priceCountsForTheDrive(server)));

        checks.add(new SmokeTest.Check("boosted divide: the debt heals a step when its clock runs out",
                () -> debtHealsAStep(server)));
        checks.add(new SmokeTest.Check("boosted divide: a debt with no clock starts one, it doesn't heal at once",
                () -> noClockStartsOne(server)));
        checks.add(new SmokeTest.Check("boosted divide: clearing wipes both debts",
                () -> clearingWipesBoth(server)));
        checks.add(new SmokeTest.Check("boosted divide: a dragonewt race clears both debts",
                () -> dragonRaceClearsBoth(server)));

        checks.add(new SmokeTest.Check("boosted divide: absorb grants once and only to a Boosted Gear holder",
                () -> absorbGrantsOnce(server)));
        // The name passed to run selects the fake's profile through player, so each check gets its
        // own fake instead of sharing one player's data.
        checks.add(new SmokeTest.Check("boosted divide: a Divide slot without the power is locked",
                () -> run(server, "locked", DividingGearSmokeChecks::lockedWithoutThePower)));
        checks.add(new SmokeTest.Check("boosted divide: the command takes the power away; a learned copy has none",
                () -> run(server, "take", DividingGearSmokeChecks::takenAndCopied)));

        checks.add(new SmokeTest.Check("boosted divide: a strike halves a zombie's energy and attack into the holder, once",
                () -> run(server, "strike", DividingGearSmokeChecks::strikeDividesOnce)));
        checks.add(new SmokeTest.Check("boosted divide: the cooldown is 5 s, also on an old six-mode cooldown list",
                () -> run(server, "cooldown", DividingGearSmokeChecks::cooldownOnAnOldList)));
        checks.add(new SmokeTest.Check("boosted divide: outside the Scale Mail nothing is divided",
                () -> run(server, "outside", DividingGearSmokeChecks::nothingOutsideTheArmour)));
        checks.add(new SmokeTest.Check("boosted divide: a boss that refuses effects is divided once",
                () -> run(server, "boss", DividingGearSmokeChecks::bossDividedOnce)));
        checks.add(new SmokeTest.Check("boosted divide: at the floor the Divide is refused and costs nothing",
                () -> run(server, "floor", DividingGearSmokeChecks::refusedAtTheFloor)));
        checks.add(new SmokeTest.Check("boosted divide: the picked Divide follows the slot, in the Scale Mail with the power",
                () -> run(server, "picked", DividingGearSmokeChecks::pickedFollowsTheSlot)));
        checks.add(new SmokeTest.Check("dragon divide: an arrow shot at the dragon is divided away; one flying off or its own isn't",
                () -> run(server, "dragon_shots", DividingGearSmokeChecks::shotsDividedAway)));
        checks.add(new SmokeTest.Check("dragon divide: a shot passing beside it, a pet's shot and a thrown trident are left alone",
                () -> run(server, "dragon_spared", DividingGearSmokeChecks::sparedShots)));
        checks.add(new SmokeTest.Check("dragon divide: hits land halved only in the dragon with the power",
                () -> run(server, "dragon_hits", DividingGearSmokeChecks::hitsHalvedInTheDragon)));
        checks.add(new SmokeTest.Check("juggernaut drive: the dragon forms at full health",
                () -> run(server, "full_heal", DividingGearSmokeChecks::dragonFormsAtFullHealth)));
        checks.add(new SmokeTest.Check("boosted divide: the taking cutscene grants at its climax, the red seen marks untouched",
                () -> run(server, "taken", DividingGearSmokeChecks::takenAtTheClimax)));
        checks.add(new SmokeTest.Check("boosted divide: a skipped taking cutscene grants at once",
                () -> run(server, "taken_skip", DividingGearSmokeChecks::takenSkipped)));
        return checks;
    }

    // ====================================================================================
    // -------------------------------------- the price ---------------------------------
    // ====================================================================================

    private static boolean priceCountsForTheDrive(MinecraftServer server) {
        // Uses the ledger alone. canPayDivide is read before paying, payDivide books the 2%, and
        // tick turns the booked debt into the max-health modifier and the shortened-lifespan
        // effect asserted below. With 20 max health before, the check expects 20 * 0.98 = 19.6
        // after and a modifier amount of -0.02.
        FakePlayer fake = player(server, "price");
        double before = fake.getAttributeValue(Attributes.MAX_HEALTH);

        boolean paid = LifespanLedger.canPayDivide(fake);
        LifespanLedger.payDivide(fake);
        LifespanLedger.tick(fake);

        AttributeModifier modifier = fake.getAttribute(Attributes.MAX_HEALTH).getModifier(LifespanLedger.MODIFIER);
        double after = fake.getAttributeValue(Attributes.MAX_HEALTH);

        // A 42% + 6% debt refuses a Drive but still leaves room for the 2%.
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.42);
        // The two debts sum to 0.48 owed. The check expects the Drive refused, while another
        // Divide 2% (0.48 + 0.02 = 0.50) is still allowed. So canPay must count the Divide debt as
        // well as its own.
        fake.setData(DxDAttachments.DIVIDE_DEBT, 0.06);
        boolean driveRefused = !LifespanLedger.canPay(fake);
        boolean divideStill = LifespanLedger.canPayDivide(fake);

        DxDTensura.LOGGER.info("[dxdtensura] divide price: paid={} before={} after={} modifier={} driveRefused={} divideStill={}",
                paid, before, after, modifier, driveRefused, divideStill);
        // The tolerances absorb floating-point error: 1e-9 on the raw modifier amount and 1e-6 on
        // the attribute value computed from it.
        return paid
                && modifier != null && Math.abs(modifier.amount() + 0.02) < 1.0e-9
                && Math.abs(after - before * 0.98) < 1.0e-6
                && fake.hasEffect(DxDEffects.SHORTENED_LIFESPAN)
                && driveRefused && divideStill;
    }

    private static boolean debtHealsAStep(MinecraftServer server) {
        FakePlayer fake = player(server, "heal");
        // With the clock at 1 the first tick heals a step and restarts the clock; the second counts it down.
        fake.setData(DxDAttachments.DIVIDE_DEBT, 0.06);
        // Worked trace: the first tick brings the clock from 1 to zero and heals one step, 0.06 to
        // 0.05. It then restarts the clock at 60 * 200 = 12000, and the second tick leaves 11999,
        // the value the return expects.
        fake.setData(DxDAttachments.DIVIDE_HEAL_TICKS, 1);
        LifespanLedger.tick(fake);
        LifespanLedger.tick(fake);
        double debt = LifespanLedger.divideDebt(fake);
        int clock = fake.getData(DxDAttachments.DIVIDE_HEAL_TICKS);

        DxDTensura.LOGGER.info("[dxdtensura] divide heal: debt={} clock={}", debt, clock);
        // A step is therefore 0.01 of life, and the restart is 12000 ticks, ten minutes at the
        // standard 20 ticks a second.
        return Math.abs(debt - 0.05) < 1.0e-9 && clock == 60 * 200 - 1;
    }

    private static boolean noClockStartsOne(MinecraftServer server) {
        FakePlayer fake = player(server, "noclock");
        // A debt with no clock must not heal on its first tick.
        fake.setData(DxDAttachments.DIVIDE_DEBT, 0.06);
        // Zero is the value player gives every fake. The tick must set the clock to 12000 and
        // leave all 0.06 owed, rather than treat zero as an expired clock.
        fake.setData(DxDAttachments.DIVIDE_HEAL_TICKS, 0);
        LifespanLedger.tick(fake);
        return Math.abs(LifespanLedger.divideDebt(fake) - 0.06) < 1.0e-9
                && fake.getData(DxDAttachments.DIVIDE_HEAL_TICKS) == 60 * 200;
    }

    private static boolean clearingWipesBoth(MinecraftServer server) {
        FakePlayer fake = player(server, "clear");
        // Both prices are paid so each debt has something in it to clear. The check fails early
        // through owed if either pay did nothing.
        LifespanLedger.pay(fake);
        LifespanLedger.payDivide(fake);
        LifespanLedger.tick(fake); // so the modifier and the effect exist

        boolean owed = LifespanLedger.debt(fake) > 0 && LifespanLedger.divideDebt(fake) > 0;
        // clear must remove the modifier and the effect that the tick created, not only zero the
        // two numbers; the return checks all four.
        LifespanLedger.clear(fake);
        return owed
                && LifespanLedger.debt(fake) == 0
                && LifespanLedger.divideDebt(fake) == 0
                && !fake.hasEffect(DxDEffects.SHORTENED_LIFESPAN)
                && fake.getAttribute(Attributes.MAX_HEALTH).getModifier(LifespanLedger.MODIFIER) == null;
    }

    private static boolean dragonRaceClearsBoth(MinecraftServer server) {
        FakePlayer fake = player(server, "race");
        LifespanLedger.payDivide(fake);
        LifespanLedger.tick(fake);
        // owed guards the setup: without a debt and its effect, a passing cleared would prove
        // nothing.
        boolean owed = LifespanLedger.divideDebt(fake) > 0 && fake.hasEffect(DxDEffects.SHORTENED_LIFESPAN);

        // One tick after the race becomes dragonewt must wipe the Divide debt together with its
        // effect and health modifier.
        RaceAPI.getRaceFrom(fake).setRace(TensuraRaces.DRAGONEWT.get(), false);
        LifespanLedger.tick(fake);
        boolean cleared = LifespanLedger.divideDebt(fake) == 0
                && !fake.hasEffect(DxDEffects.SHORTENED_LIFESPAN)
                && fake.getAttribute(Attributes.MAX_HEALTH).getModifier(LifespanLedger.MODIFIER) == null;

        // FakePlayerFactory hands back the same fake for the same profile, so the race is set back
        // to human before leaving.
        RaceAPI.getRaceFrom(fake).setRace(TensuraRaces.HUMAN.get(), false);
        return owed && cleared;
    }

    // ====================================================================================
    // -------------------------------------- absorb ------------------------------------
    // ====================================================================================

    private static boolean absorbGrantsOnce(MinecraftServer server) {
        // A player without Boosted Gear has nothing to grant onto.
        boolean noGear = !DividingGear.absorb(player(server, "absorb_nogear"));

        // noGear comes from a fake that never went through run, so it has no Boosted Gear instance
        // to grant onto and absorb must return false. Inside run the first absorb must succeed,
        // has must then report the power, and a repeated absorb must return false.
        return run(server, "absorb", fake -> {
            boolean first = DividingGear.absorb(fake);
            boolean has = DividingGear.has(fake);
            boolean second = DividingGear.absorb(fake);
            DxDTensura.LOGGER.info("[dxdtensura] divide absorb: noGear={} first={} has={} second={}",
                    noGear, first, has, second);
            return noGear && first && has && !second;
        });
    }

    // ====================================================================================
    // -------------------------------------- the locks ---------------------------------
    // ====================================================================================

    private static boolean lockedWithoutThePower(FakePlayer fake) {
        // scaleMail puts the player in the armour without setting the power, so mode 6 is pressed
        // by a holder who lacks it.
        ManasSkillInstance instance = scaleMail(fake);
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        try {
            DivineSmokeChecks.energy(pig, 1000.0, 600.0);

            // The arguments 0 and 6 are the same ones press uses; mode 6 is the Divide mode
            // throughout this file.
            instance.getSkill().onPressed(instance, fake, 0, 6);

            double magicules = TensuraStorages.getExistenceFrom(pig).getMagicule();
            DxDTensura.LOGGER.info("[dxdtensura] divide locked: pig={} cooldown={}",
                    magicules, reload(fake).getCoolDown(6));
            // A locked press must leave the pig's 1000 magicules, start no cooldown on mode 6 and
            // apply no DIVIDED effect.
            return magicules == 1000
                    && reload(fake).getCoolDown(6) == 0
                    && !pig.hasEffect(DxDEffects.DIVIDED);
        } finally {
            // Discarding in finally removes the mob even if the body throws, so it cannot be
            // caught by a later check's press.
            pig.discard();
        }
    }

    private static boolean takenAndCopied(FakePlayer fake) {
        DividingGear.absorb(fake);
        // take must both report success and clear has; a take that returned true but left the flag
        // set fails here.
        boolean taken = DividingGear.take(fake) && !DividingGear.has(fake);

        // A learned copy of the skill comes without the power.
        DividingGear.absorb(fake);
        // The instance is fetched afresh after the second absorb. Its learn hook runs on an
        // instance that does hold the power, and must clear it.
        ManasSkillInstance instance = reload(fake);
        instance.getSkill().onLearnSkill(instance, fake);
        boolean copy = !DividingGear.has(fake);

        DxDTensura.LOGGER.info("[dxdtensura] divide take: taken={} copy={}", taken, copy);
        return taken && copy;
    }

    // ====================================================================================
    // -------------------------------------- the strike --------------------------------
    // ====================================================================================

    private static boolean strikeDividesOnce(FakePlayer fake) {
        // Puts the player in the Scale Mail, gives the power and clears mode 6's cooldown, so the
        // first press is free to fire.
        armedWithThePower(fake);

        Zombie zombie = DivineSmokeChecks.mob(fake, EntityType.ZOMBIE, 3.0);
        try {
            // Worked numbers: the zombie's 1000 magicules and 600 aura are halved to 500 and 300.
            // The holder must gain exactly the 500 and 300 taken, measured against the values read
            // just below.
            DivineSmokeChecks.energy(zombie, 1000.0, 600.0);
            double attack = zombie.getAttributeValue(Attributes.ATTACK_DAMAGE);
            double speed = zombie.getAttributeValue(Attributes.MOVEMENT_SPEED);
            double holderMagicules = TensuraStorages.getExistenceFrom(fake).getMagicule();
            double holderAura = TensuraStorages.getExistenceFrom(fake).getAura();
            // maxBefore is read before any Divide. The later check can then tell one charge
            // (maxBefore * 0.98) from two, which would leave 0.96 of it.
            double maxBefore = fake.getAttributeValue(Attributes.MAX_HEALTH);

            press(fake);

            // Besides the transfer, the first press must apply DIVIDED, halve only the attack
            // attribute, and set mode 6's cooldown to 5.
            boolean halved = TensuraStorages.getExistenceFrom(zombie).getMagicule() == 500
                    && TensuraStorages.getExistenceFrom(zombie).getAura() == 300
                    && Math.abs(TensuraStorages.getExistenceFrom(fake).getMagicule() - holderMagicules - 500) < 1.0e-6
                    && Math.abs(TensuraStorages.getExistenceFrom(fake).getAura() - holderAura - 300) < 1.0e-6
                    && zombie.hasEffect(DxDEffects.DIVIDED)
                    // The attack is halved, the speed is not.
                    && Math.abs(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE) - attack / 2) < 1.0e-6
                    && Math.abs(zombie.getAttributeValue(Attributes.MOVEMENT_SPEED) - speed) < 1.0e-9
                    && reload(fake).getCoolDown(6) == 5;

            // Ready again, an already divided zombie must be refused, not divided twice.
            reload(fake).setCoolDown(0, 6);
            // The cooldown was cleared just above, so this press reaches the target check rather
            // than being stopped by the cooldown.
            press(fake);
            // The tick applies the debt to max health. A Divide debt still at 0.02 and health at
            // maxBefore * 0.98 show that the refused press was not charged.
            LifespanLedger.tick(fake);
            boolean once = TensuraStorages.getExistenceFrom(zombie).getMagicule() == 500
                    && Math.abs(LifespanLedger.divideDebt(fake) - 0.02) < 1.0e-9
                    && Math.abs(fake.getAttributeValue(Attributes.MAX_HEALTH) - maxBefore * 0.98) < 1.0e-6;

            DxDTensura.LOGGER.info("[dxdtensura] divide strike: halved={} once={} zombie={}/{} attack={} -> {} debt={}",
                    halved, once,
                    TensuraStorages.getExistenceFrom(zombie).getMagicule(),
                    TensuraStorages.getExistenceFrom(zombie).getAura(),
                    attack, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE),
                    LifespanLedger.divideDebt(fake));
            return halved && once;
        } finally {
            zombie.discard();
        }
    }

    private static boolean cooldownOnAnOldList(FakePlayer fake) {
        // The returned instance is kept because the cooldown list is replaced on it directly.
        ManasSkillInstance instance = armedWithThePower(fake);

        // The six-mode cooldown list of an older save.
        instance.setCoolDownList(new ArrayList<>(List.of(0, 0, 0, 0, 0, 0)));
        // One tick so the handler sees the old list.
        BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));

        // After that tick the handler must have grown the list to seven entries, since index 6
        // needs a seventh slot for the Divide cooldown to be written.
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        try {
            DivineSmokeChecks.energy(pig, 1000.0, 600.0);
            press(fake);

            DxDTensura.LOGGER.info("[dxdtensura] divide cooldown: list={}", reload(fake).getCooldownList());
            // All three must hold: the list length, the 5 on mode 6, and the pig halved from 1000
            // to 500, so the upgrade did not break the press.
            return reload(fake).getCooldownList().size() == 7
                    && reload(fake).getCoolDown(6) == 5
                    // The Divide still goes through.
                    && TensuraStorages.getExistenceFrom(pig).getMagicule() == 500;
        } finally {
            pig.discard();
        }
    }

    private static boolean nothingOutsideTheArmour(FakePlayer fake) {
        // reload without scaleMail leaves the player out of the armour. absorb then grants the
        // power, so the missing transformation is the only thing that should stop the press.
        ManasSkillInstance instance = reload(fake);
        DividingGear.absorb(fake);

        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        try {
            DivineSmokeChecks.energy(pig, 1000.0, 600.0);
            press(fake);

            // The first two terms confirm the setup (power held, not transformed). The rest show
            // the press left the pig, its effects and the Divide debt untouched.
            return DividingGear.has(fake)
                    && !BreakerState.transformed(instance, fake.level().getGameTime())
                    && TensuraStorages.getExistenceFrom(pig).getMagicule() == 1000
                    && !pig.hasEffect(DxDEffects.DIVIDED)
                    && LifespanLedger.divideDebt(fake) == 0;
        } finally {
            pig.discard();
        }
    }

    private static boolean bossDividedOnce(FakePlayer fake) {
        armedWithThePower(fake);

        WitherBoss wither = DivineSmokeChecks.mob(fake, EntityType.WITHER, 4.0);
        try {
            DivineSmokeChecks.energy(wither, 1000.0, 600.0);

            // The boss refuses the effect; the second press must not divide it again.
            press(fake);

            // Clearing the cooldown means any refusal of the second press comes from the target,
            // not from the 5-tick wait.
            reload(fake).setCoolDown(0, 6);
            press(fake);

            double magicules = TensuraStorages.getExistenceFrom(wither).getMagicule();
            DxDTensura.LOGGER.info("[dxdtensura] divide boss: magicules={} effect={} debt={}",
                    magicules, wither.hasEffect(DxDEffects.DIVIDED), LifespanLedger.divideDebt(fake));
            // One division takes 1000 to 500, and a second would leave 250. Because the wither
            // never carries DIVIDED, the check expects the repeat to be caught without that
            // effect.
            return magicules == 500
                    // Only the first press cost lifespan.
                    && Math.abs(LifespanLedger.divideDebt(fake) - 0.02) < 1.0e-9;
        } finally {
            wither.discard();
        }
    }

    private static boolean refusedAtTheFloor(FakePlayer fake) {
        armedWithThePower(fake);
        // A debt that leaves no room for the 2%.
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.49);

        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        try {
            DivineSmokeChecks.energy(pig, 1000.0, 600.0);
            // With 0.49 already owed, another 0.02 makes 0.51 where 0.50 is allowed. The press
            // must be refused before anything happens: pig intact, no effect, no Divide debt and
            // no cooldown started.
            press(fake);

            return TensuraStorages.getExistenceFrom(pig).getMagicule() == 1000
                    && !pig.hasEffect(DxDEffects.DIVIDED)
                    && LifespanLedger.divideDebt(fake) == 0
                    && reload(fake).getCoolDown(6) == 0;
        } finally {
            pig.discard();
            // run's cleanup does not touch the ledger, so the Drive debt is reset here to keep the
            // fake from staying at the floor.
            fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
        }
    }

    /** The picked Divide follows the bound slot, and only while the power is held. */
    private static boolean pickedFollowsTheSlot(FakePlayer fake) {
        ManasSkillInstance instance = armedWithThePower(fake);
        IAbility slots = TensuraStorages.getAbilityFrom(fake);
        try {
            // Binds mode 6 of the skill to ability slot 0. The tick lets the handler recompute
            // dividePicked from the slot binding.
            slots.setAbilitySlot(0, instance.getSkill(), 6);
            tick(fake);
            boolean picked = DividingGearState.dividePicked(reload(fake));

            // The same slot bound to mode 0 must clear the flag on the next tick.
            slots.setAbilitySlot(0, instance.getSkill(), 0);
            tick(fake);
            boolean unpicked = !DividingGearState.dividePicked(reload(fake));

            // Without the power the bound slot doesn't count.
            slots.setAbilitySlot(0, instance.getSkill(), 6);
            // The slot points at Divide again, but after take the power is gone, so the tick must
            // leave it unpicked.
            DividingGear.take(fake);
            tick(fake);
            boolean noPower = !DividingGearState.dividePicked(reload(fake));

            DxDTensura.LOGGER.info("[dxdtensura] divide picked: picked={} unpicked={} noPower={}",
                    picked, unpicked, noPower);
            return picked && unpicked && noPower;
        } finally {
            // Slot 0 is set back to mode 0 whatever the outcome, so the binding does not survive
            // into later checks.
            slots.setAbilitySlot(0, instance.getSkill(), 0);
        }
    }

    // ====================================================================================
    // -------------------------------------- the dragon --------------------------------
    // ====================================================================================

    /** An arrow flying at the dragon is divided away; one flying off or the player's own isn't. */
    private static boolean shotsDividedAway(FakePlayer fake) {
        // dragon puts the player in the Scale Mail and the dragon form; the power is set
        // separately on the next line.
        ManasSkillInstance instance = dragon(fake);

        DividingGearState.setHas(instance, true);
        // Arrows are placed relative to the box centre with no vertical offset, so with gravity
        // off they stay level with the player.
        Vec3 centre = fake.getBoundingBox().getCenter();

        // One coming in, one flying off, and the player's own.
        Arrow coming = arrow(fake, centre.add(5, 0, 0), new Vec3(-0.8, 0, 0), null);
        // coming starts 5 blocks out on +X moving 0.8 a tick toward the player, and leaving starts
        // 5 out on +Z moving further away. own mirrors coming from -X but is owned by the player,
        // so only ownership separates it from a divided shot.
        Arrow leaving = arrow(fake, centre.add(0, 0, 5), new Vec3(0, 0, 0.8), null);
        Arrow own = arrow(fake, centre.add(-5, 0, 0), new Vec3(0.8, 0, 0), fake);

        try {
            // A single tick must catch the incoming arrow; at 0.8 blocks a tick from 5 blocks it
            // is still about six ticks from the player.
            tick(fake);
            DxDTensura.LOGGER.info("[dxdtensura] dragon shots: coming={} leaving={} own={}",
                    coming.isRemoved(), leaving.isRemoved(), own.isRemoved());
            return coming.isRemoved() && !leaving.isRemoved() && !own.isRemoved();
        } finally {
            // All three are discarded whatever the result so no arrow lingers near the spawn.
            coming.discard();
            leaving.discard();
            own.discard();
        }
    }

    /** A shot passing beside, a pet's shot and a thrown trident are left alone. */
    private static boolean sparedShots(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake);
        DividingGearState.setHas(instance, true);
        Vec3 centre = fake.getBoundingBox().getCenter();

        // Four blocks to the side, it passes beside the player.
        Arrow passing = arrow(fake, centre.add(5, 0, 4), new Vec3(-0.8, 0, 0), null);

        // Aimed at the player, but shot by the player's own pet.
        Wolf pet = new Wolf(EntityType.WOLF, fake.level());
        // The wolf is made a tamed pet owned by the fake. It is not added to the level, only set
        // as the owner of the arrow below.
        pet.setTame(true, false);
        pet.setOwnerUUID(fake.getUUID());
        pet.setPos(centre.add(0, 0, 9));
        // The pet's arrow flies from +Z straight at the player, so only its owner differs from an
        // arrow that would be divided.
        Arrow petsShot = arrow(fake, centre.add(0, 0, 5), new Vec3(0, 0, -0.8), null);
        petsShot.setOwner(pet);

        // A thrown trident must be left alone.
        ThrownTrident trident = new ThrownTrident(EntityType.TRIDENT, fake.level());
        trident.pickup = AbstractArrow.Pickup.ALLOWED;
        // The trident flies at the player from -X like an incoming arrow, so only its type can
        // keep it alive.
        trident.setPos(centre.add(-5, 0, 0));
        trident.setDeltaMovement(new Vec3(0.8, 0, 0));
        trident.setNoGravity(true);
        fake.level().addFreshEntity(trident);

        // And one that does hit the box still counts, so that "nothing happened" means something.
        Arrow coming = arrow(fake, centre.add(5, 0, 0), new Vec3(-0.8, 0, 0), null);

        try {
            // One handler tick, as in shotsDividedAway, judges all four projectiles together.
            tick(fake);
            DxDTensura.LOGGER.info("[dxdtensura] dragon spared: passing={} pet={} trident={} coming={}",
                    passing.isRemoved(), petsShot.isRemoved(), trident.isRemoved(), coming.isRemoved());
            // coming must be removed, which proves the handler ran and saw projectiles on this
            // tick, so the three spared ones mean something.
            return !passing.isRemoved() && !petsShot.isRemoved()
                    && !trident.isRemoved() && coming.isRemoved();
        } finally {
            passing.discard();
            petsShot.discard();
            trident.discard();
            coming.discard();
            // The unspawned pet is discarded along with the projectiles.
            pet.discard();
        }
    }

    /** Half of every hit lands, and only in the dragon with the power. */
    private static boolean hitsHalvedInTheDragon(FakePlayer fake) {
        // In the Scale Mail with the power but not in the dragon; this gives the baseline that
        // must stay unhalved.
        ManasSkillInstance instance = scaleMail(fake);
        DividingGearState.setHas(instance, true);

        // Every hit goes through incoming at 10 damage, so results of 10, 0 or 5 can be compared
        // directly.
        float armour = incoming(fake, fake.damageSources().generic());

        // In the dragon without the power nothing is halved.
        DividingGearState.setHas(instance, false);
        // dragonFrom reuses the same instance, so between this hit and the next only the power
        // flag changes.
        dragonFrom(fake, instance);
        float dragonWithout = incoming(fake, fake.damageSources().generic());

        DividingGearState.setHas(instance, true);
        float dragonWith = incoming(fake, fake.damageSources().generic());
        // The void hit is taken in the dragon with the power. Generic damage drops from 10 to 5
        // there, while fellOutOfWorld must stay at 10.
        float voidHit = incoming(fake, fake.damageSources().fellOutOfWorld());

        DxDTensura.LOGGER.info("[dxdtensura] dragon hits: armour={} dragonWithout={} dragonWith={} void={}",
                armour, dragonWithout, dragonWith, voidHit);
        // The void isn't halved.
        return armour == 10f && dragonWithout == 10f && dragonWith == 5f && voidHit == 10f;
    }

    /** The dragon forms at full health. */
    private static boolean dragonFormsAtFullHealth(FakePlayer fake) {
        ManasSkillInstance instance = scaleMail(fake);

        // Hurt before forming.
        fake.setHealth(3f);
        // At 3 health the activation must restore the player to full and charge the Drive's debt
        // of 0.10.
        JuggernautDrive.activate(instance, fake, fake.level().getGameTime());

        DxDTensura.LOGGER.info("[dxdtensura] dragon heal: health={} max={} debt={}",
                fake.getHealth(), fake.getMaxHealth(), LifespanLedger.debt(fake));
        // The Drive costs 10% of life.
        return JuggernautDrive.inDragon(instance)
                && fake.getHealth() == fake.getMaxHealth()
                && Math.abs(LifespanLedger.debt(fake) - 0.10) < 1.0e-9;
    }

    /**
     * Wraps a 10-damage hit in a LivingIncomingDamageEvent and calls the handler directly, without
     * posting to the event bus. A cancelled event counts as 0, otherwise the amount the handler
     * left is returned.
     */
    private static float incoming(FakePlayer fake, DamageSource source) {
        LivingIncomingDamageEvent event = new LivingIncomingDamageEvent(fake,
                new DamageContainer(source, 10f));
        JuggernautEvents.onIncomingDamage(event);
        return event.isCanceled() ? 0f : event.getAmount();
    }

    /**
     * The owner is only set when given, so a null leaves the arrow ownerless. addFreshEntity puts
     * it in the level where the tick handler can find it.
     */
    private static Arrow arrow(FakePlayer fake, Vec3 at, Vec3 motion, @Nullable FakePlayer owner) {
        Arrow arrow = new Arrow(EntityType.ARROW, fake.level());
        arrow.setPos(at);
        arrow.setDeltaMovement(motion);
        // No gravity, so the arrow flies straight.
        arrow.setNoGravity(true);
        if (owner != null) {
            arrow.setOwner(owner);
        }
        fake.level().addFreshEntity(arrow);
        return arrow;
    }

    private static ManasSkillInstance dragon(FakePlayer fake) {
        // Builds on scaleMail, so the dragon always forms from a fully mastered, awakened player
        // with ample energy.
        return dragonFrom(fake, scaleMail(fake));
    }

    private static ManasSkillInstance dragonFrom(FakePlayer fake, ManasSkillInstance instance) {
        long now = fake.level().getGameTime();
        // activate starts the Drive at the current game time, then enterDragon backdates the
        // dragon entry and keeps the current claw slot.
        JuggernautDrive.activate(instance, fake, now);
        // Entered 40 ticks ago, past the change.
        JuggernautState.enterDragon(instance, now - 40, JuggernautState.clawSlot(instance));
        return instance;
    }

    private static ManasSkillInstance armedWithThePower(FakePlayer fake) {
        ManasSkillInstance instance = scaleMail(fake);
        DividingGearState.setHas(instance, true);
        // Mode 6's cooldown is zeroed so the first press is never blocked by a leftover cooldown.
        instance.setCoolDown(0, 6);
        return instance;
    }

    private static void press(FakePlayer fake) {
        // The instance is fetched afresh on each press, so a press after setCoolDown or setHas
        // sees the player's current instance.
        ManasSkillInstance instance = reload(fake);
        instance.getSkill().onPressed(instance, fake, 0, 6);
    }

    private static void tick(FakePlayer fake) {
        // A PlayerTickEvent.Post is built and handed straight to the handler, so no server tick
        // runs and only this handler's work happens.
        BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
    }

    // ====================================================================================
    // --------------------------------------- taking -----------------------------------
    // ====================================================================================

    /**
     * The taking cutscene grants the power at its climax and leaves the red seen marks
     * untouched.
     */
    private static boolean takenAtTheClimax(FakePlayer fake) {
        ManasSkillInstance i = scaleMail(fake);
        // seenBefore records the seen mark for false so the end can prove the cutscene left it
        // unchanged.
        boolean seenBefore = CutsceneState.seen(i, false);
        long now = fake.level().getGameTime();

        // Starting the cutscene must not grant yet; waiting checks it runs as TAKEN while the
        // power is still absent.
        Cutscene.begin(i, fake, CutsceneMath.Kind.TAKEN, false);
        boolean waiting = CutsceneState.running(i) == CutsceneMath.Kind.TAKEN
                && !DividingGear.has(fake); // the power waits for the climax

        // One tick before the climax nothing is granted; on it the power is.
        CutsceneState.start(i, CutsceneMath.Kind.TAKEN, now - CutsceneMath.Kind.TAKEN.climax() + 1, false);
        // The start is backdated so that at now exactly climax - 1 ticks have passed; this tick
        // must still grant nothing.
        Cutscene.tick(i, fake, now);
        boolean notYet = !DividingGear.has(fake);

        CutsceneState.start(i, CutsceneMath.Kind.TAKEN, now - CutsceneMath.Kind.TAKEN.climax(), false);
        // Backdated by exactly climax ticks, this tick must grant the power while the cutscene
        // keeps running.
        Cutscene.tick(i, fake, now);
        boolean granted = DividingGear.has(fake) && CutsceneState.running(i) == CutsceneMath.Kind.TAKEN;

        // At the end the cutscene stops and the seen marks stay as they were.
        CutsceneState.start(i, CutsceneMath.Kind.TAKEN, now - CutsceneMath.Kind.TAKEN.ticks(), false);
        // The climax is marked done and the start backdated by the full length. The tick at now
        // then sits at the end and must only stop the cutscene.
        CutsceneState.markClimaxDone(i);
        Cutscene.tick(i, fake, now);
        // over needs the cutscene stopped, the false seen mark equal to seenBefore, and the true
        // seen mark still unset.
        boolean over = CutsceneState.running(i) == null
                && CutsceneState.seen(i, false) == seenBefore
                && !CutsceneState.seen(i, true);

        DxDTensura.LOGGER.info("[dxdtensura] taken cutscene: waiting={} notYet={} granted={} over={}",
                waiting, notYet, granted, over);
        return waiting && notYet && granted && over;
    }

    /** Skipping the taking cutscene grants at once. */
    private static boolean takenSkipped(FakePlayer fake) {
        ManasSkillInstance i = scaleMail(fake);
        Cutscene.begin(i, fake, CutsceneMath.Kind.TAKEN, false);
        // skip comes straight after begin with no tick in between, so the grant and the stop must
        // both come from skip itself.
        Cutscene.skip(i, fake);
        return DividingGear.has(fake) && CutsceneState.running(i) == null;
    }

    // ====================================================================================
    // --------------------------------------- helpers ----------------------------------
    // ====================================================================================

    private static boolean run(MinecraftServer server, String name, Predicate<FakePlayer> check) {
        // FakePlayerFactory returns one fake per profile, so the same name yields the same player
        // on every run; player resets its ledger and race for that reason.
        FakePlayer fake = player(server, name);
        BlockPos spawn = fake.serverLevel().getSharedSpawnPos();
        // The fake stands 250 blocks up at the centre of the spawn block, facing yaw -90 (toward
        // +X, where the incoming arrows start) with a level pitch.
        fake.setPos(spawn.getX() + 0.5, 250, spawn.getZ() + 0.5);
        fake.setYRot(-90f);
        fake.setYHeadRot(-90f);
        fake.setXRot(0f);
        // A fresh instance is made before the check, so reload inside the predicate cannot fail
        // for a missing instance.
        SmokeTest.freshInstance(fake);
        try {
            return check.test(fake);
        } finally {
            // Cleanup runs even if the check throws. Divide, dragon, cutscene and breaker state is
            // cleared from the instance, then effects, stats, flight, building and gravity on the
            // player. Ledger debts are left for player to reset.
            BoostedGearSkill.instanceOf(fake).ifPresent(i -> {
                DividingGearState.clearForCopy(i);
                JuggernautState.clearForCopy(i);
                CutsceneState.clear(i);
                BreakerState.end(i);
            });
            fake.removeAllEffects();
            BreakerStats.remove(fake, null);
            JuggernautStats.remove(fake);
            fake.getAbilities().mayfly = false;
            fake.getAbilities().flying = false;
            fake.getAbilities().instabuild = false;
            fake.setNoGravity(false);
        }
    }

    /** Puts the player in the Scale Mail with full mastery and ample energy. */
    private static ManasSkillInstance scaleMail(FakePlayer fake) {
        ManasSkillInstance instance = reload(fake);
        // Mastery is set to its maximum before awakening and before the display is computed and
        // written.
        instance.setMastery(instance.getMaxMastery());
        BreakerState.awaken(instance);
        GearDisplay.compute(instance).write(instance);
        // 5000 of a 10000 maximum for both magicules and aura leaves room for a strike's +500 and
        // +300.
        EnergyHelper.setMaxMagicule(fake, 10_000.0);
        EnergyHelper.setMaxAura(fake, 10_000.0);
        TensuraStorages.getExistenceFrom(fake).setMagicule(5000.0);
        TensuraStorages.getExistenceFrom(fake).setAura(5000.0);
        // The breaker is activated last, after energy and display are set, so the returned
        // instance is already in the Scale Mail.
        BalanceBreaker.activate(instance, fake, false);
        return instance;
    }

    private static ManasSkillInstance reload(FakePlayer fake) {
        // orElseThrow throws if the player has no Boosted Gear instance; the absorb check's bare
        // fake avoids it by never calling reload.
        return BoostedGearSkill.instanceOf(fake).orElseThrow();
    }

    static FakePlayer player(MinecraftServer server, String name) {
        // nameUUIDFromBytes gives the same UUID for the same name, so each label maps to one
        // stable fake; the bracketed name makes it stand out in logs.
        FakePlayer fake = FakePlayerFactory.get(server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(("dxdtensura-bgd-" + name).getBytes()),
                        "[bgd-" + name + "]"));
        RaceAPI.getRaceFrom(fake).setRace(TensuraRaces.HUMAN.get(), false);
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
        fake.setData(DxDAttachments.DIVIDE_DEBT, 0.0);
        fake.setData(DxDAttachments.DIVIDE_HEAL_TICKS, 0);
        // Setting human and zeroing both debts and the heal clock, then ticking once, recomputes
        // the health modifier and effect from a clean ledger. Without this, a reused fake would
        // carry a previous run's debt.
        LifespanLedger.tick(fake);
        return fake;
    }
}
