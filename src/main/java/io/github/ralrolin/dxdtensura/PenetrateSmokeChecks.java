/*
 * Runs the Penetrate smoke checks on the server, each on its own fake player, and reports each one
 * as a pass or fail. checks() builds the list of SmokeTest.Check entries, and each entry hands a
 * predicate to run(). run() sets up the fake player, runs the predicate and then clears the state
 * it may have left behind. Most predicates first call holder() to put the Boosted Gear at full
 * mastery, summoned and toggled on, with a known magicule pool. They then spawn pigs through
 * pig(), which teaches each pig the defence skills under test. Damage is measured by hit() and
 * punch() as health lost, and cost as the drop in the holder's magicules, both compared with
 * near(). Penetrate's per-tick charge clocks are shared across calls, so holder(), run() and some
 * checks reset them with Penetrate.forgetClocks before a hit that must be charged again.
 */
package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;
import io.github.ralrolin.dxdtensura.event.OwnHits;
import io.github.ralrolin.dxdtensura.mixin.LivingEntityAccessor;
import io.github.ralrolin.dxdtensura.registry.DxDAttachments;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;
import io.github.ralrolin.dxdtensura.skill.DdraigState;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.GearForm;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautState;
import io.github.ralrolin.dxdtensura.skill.JuggernautStats;
import io.github.ralrolin.dxdtensura.skill.LifespanLedger;
import io.github.ralrolin.dxdtensura.skill.Penetrate;
import io.github.ralrolin.dxdtensura.skill.PenetrateState;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.unique.ReflectorSkill;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.entity.magic.barrier.RangedBarrierEntity;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/**
 * Smoke checks for Penetrate: the Boosted Gear's punches and Dragon Shot
 * going through resistances, nullification and barriers for a 0.5% magicule
 * charge, while Infinite Regeneration, the White Dragon Emperor's cap and
 * the Gift's mastery requirement still hold.
 */
final class PenetrateSmokeChecks {
    /**
     * MAGICULES is the magicule amount holder() gives the fake player, and CHARGE is 0.5% of it
     * (10000 × 0.005 = 50), the cost every charged hit is expected to take.
     */
    private static final double MAGICULES = 10000.0;
    private static final double CHARGE = 50.0;

    private PenetrateSmokeChecks() {
    }

    /**
     * Builds the checks in a fixed order, and each supplier runs only when SmokeTest invokes it.
     * Each check passes its own name to run(), and player() derives the fake player's profile from
     * that name, so two checks sharing a name would share one fake player.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();
        checks.add(new SmokeTest.Check(
                "penetrate: a punch goes through Physical Attack Resistance and costs 0.5%",
                () -> run(server, "resistance", PenetrateSmokeChecks::resistanceGivesWay)));
        checks.add(new SmokeTest.Check(
                "penetrate: without it the punch is cancelled (toggle off, below the Gift, switch off)",
                () -> run(server, "without", PenetrateSmokeChecks::withoutItTheResistanceHolds)));
        checks.add(new SmokeTest.Check(
                "penetrate: Physical Attack Nullification gives way; short of magicules it holds and "
                        + "nothing is paid",
                () -> run(server, "nullification", PenetrateSmokeChecks::nullificationGivesWay)));
        checks.add(new SmokeTest.Check(
                "penetrate: two hits in one tick cost once; a hit with no defence costs nothing",
                () -> run(server, "once", PenetrateSmokeChecks::oneChargeATick)));
        checks.add(new SmokeTest.Check(
                "penetrate: a held sword is neither pierced nor charged",
                () -> run(server, "sword", PenetrateSmokeChecks::aSwordIsNotTheGear)));
        checks.add(new SmokeTest.Check(
                "penetrate: Dragon Shot goes through Magic Resistance",
                () -> run(server, "shot", PenetrateSmokeChecks::dragonShotGoesThrough)));
        checks.add(new SmokeTest.Check(
                "penetrate: the dragon's claws cost nothing",
                () -> run(server, "dragon", PenetrateSmokeChecks::theDragonPaysNothing)));
        checks.add(new SmokeTest.Check(
                "penetrate: Infinite Regeneration still stops a killing punch",
                () -> run(server, "regeneration", PenetrateSmokeChecks::infiniteRegenerationHolds)));
        checks.add(new SmokeTest.Check(
                "penetrate: a penetrated hit counts as this addon's",
                () -> run(server, "own_hits", PenetrateSmokeChecks::penetratedHitsAreOurs)));
        // EmperorSmokeChecks.withBoss supplies the boss entity, and the time value it also passes
        // is ignored here.
        checks.add(new SmokeTest.Check(
                "penetrate: the White Dragon Emperor's cap still holds",
                () -> run(server, "emperor", fake -> EmperorSmokeChecks.withBoss(server,
                        (boss, now) -> theCapHolds(fake, boss)))));
        checks.add(new SmokeTest.Check(
                "penetrate: Multilayer Barrier and a Physical Barrier give way to a punch",
                () -> run(server, "barriers", PenetrateSmokeChecks::barriersGiveWay)));
        checks.add(new SmokeTest.Check(
                "penetrate: a punch breaks a barrier dome, but never the holder's own",
                () -> run(server, "dome", PenetrateSmokeChecks::domesBreak)));
        checks.add(new SmokeTest.Check(
                "penetrate: Full Counter doesn't turn a penetrating Dragon Shot back",
                () -> run(server, "full_counter", PenetrateSmokeChecks::fullCounterLetsTheShotThrough)));
        checks.add(new SmokeTest.Check(
                "penetrate: reaching the Gift switches it on once, with Ddraig's lesson",
                () -> run(server, "offer", PenetrateSmokeChecks::theGiftOffersItOnce)));
        checks.add(new SmokeTest.Check(
                "penetrate: below the Gift the toggle can't be switched, and a copy starts unoffered",
                () -> run(server, "toggle", PenetrateSmokeChecks::theToggleWaitsForTheGift)));
        checks.add(new SmokeTest.Check(
                "penetrate: a click into hurt frames isn't charged and breaks nothing",
                () -> run(server, "hurt_frames", PenetrateSmokeChecks::hurtFramesCostNothing)));
        checks.add(new SmokeTest.Check(
                "penetrate: Thorns from the holder's armour is no gear hit",
                () -> run(server, "thorns", PenetrateSmokeChecks::thornsIsNotTheGear)));
        checks.add(new SmokeTest.Check(
                "penetrate: a hit with no defence to charge for is still pierced, free",
                () -> run(server, "free_pierce", PenetrateSmokeChecks::levelOnlyDefencesGiveWay)));
        return checks;
    }

    /**
     * A punch through Physical Attack Resistance goes through in full, and
     * the holder pays 0.5% of max magicules for it.
     */
    private static boolean resistanceGivesWay(FakePlayer fake) {
        holder(fake);
        Pig pig = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());

        // The magicule reading is taken after holder() and pig() have finished their setup, so the
        // difference counts only the punch. The check expects the whole 5 to land, with no
        // reduction from the resistance, and exactly CHARGE to be paid.
        double before = magicules(fake);
        float lost = punch(fake, pig, 5f);
        double paid = before - magicules(fake);

        DxDTensura.LOGGER.info("[dxdtensura] penetrate resistance: lost={} paid={}",
                lost, paid);
        return near(lost, 5) && near(paid, CHARGE);
    }

    /**
     * With it toggled off, with the config switch off, or below the Gift, the
     * resistance holds, nothing goes through and nothing is paid.
     */
    private static boolean withoutItTheResistanceHolds(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        Pig pig = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());

        double before = magicules(fake);
        // In this first case Penetrate is toggled off, and the check expects 0 health lost against
        // the resisting pig. The toggle is switched back on straight away so that the next two
        // cases each change only one condition.
        instance.setToggled(false);
        float toggledOff = punch(fake, pig, 5f);
        instance.setToggled(true);

        // The config switch is flipped inside try/finally so that it is switched back on even if
        // the punch throws, and later checks don't run with Penetrate disabled.
        DxDConfig.PENETRATE.set(false);
        float switchedOff;
        try {
            switchedOff = punch(fake, pig, 5f);
        } finally {
            DxDConfig.PENETRATE.set(true);
        }

        // Dropping mastery to 0 puts the gear below the Gift. The display is then recomputed and
        // written from the new mastery, in the same order holder() uses after raising it.
        instance.setMastery(0);
        GearDisplay.compute(instance).write(instance);
        float belowGift = punch(fake, pig, 5f);

        // One paid total covers all three cases, so a charge in any one of them fails the check.
        double paid = before - magicules(fake);

        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate without: toggledOff={} switchedOff={} belowGift={} paid={}",
                toggledOff, switchedOff, belowGift, paid);
        return near(toggledOff, 0) && near(switchedOff, 0) && near(belowGift, 0) && near(paid, 0);
    }

    /**
     * Nullification gives way for the same 0.5% charge; a hit the holder
     * can't afford is held and costs nothing.
     */
    private static boolean nullificationGivesWay(FakePlayer fake) {
        holder(fake);
        Pig pig = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_NULLIFICATION.get());

        // This punch is charged, leaving 10000 − 50 = 9950 magicules.
        float paidFor = punch(fake, pig, 5f);

        // Reset the per-tick charge so the next punch is charged again.
        Penetrate.forgetClocks(fake);
        // 40 magicules is less than CHARGE (50), so the holder can't afford the hit. The check
        // expects 0 damage and exactly 40 left, meaning nothing at all is taken for a hit that
        // isn't paid for.
        TensuraStorages.getExistenceFrom(fake).setMagicule(40.0);
        float shortOf = punch(fake, pig, 5f);
        double left = magicules(fake);

        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate nullification: paidFor={} shortOf={} left={}",
                paidFor, shortOf, left);
        return near(paidFor, 5) && near(shortOf, 0) && near(left, 40.0);
    }

    /**
     * Two penetrating hits in the same tick cost one 0.5% together, and a hit
     * that meets no defence costs nothing at all.
     */
    private static boolean oneChargeATick(FakePlayer fake) {
        holder(fake);
        Pig first = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());
        Pig second = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());

        double before = magicules(fake);
        // Both punches run in the same tick with no clock reset between them. The check expects 5
        // + 5 = 10 health lost in total but only one CHARGE paid, not 100.
        float lost = punch(fake, first, 5f) + punch(fake, second, 5f);
        double twoHits = before - magicules(fake);

        // No defence at all, no cost.
        Penetrate.forgetClocks(fake);
        // pig() with no skills gives a target with no defence. The check expects this punch to
        // land in full for 0 magicules.
        Pig plain = pig(fake);
        double beforePlain = magicules(fake);
        float plainLost = punch(fake, plain, 5f);
        double plainPaid = beforePlain - magicules(fake);

        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate once a tick: lost={} twoHits={} plainLost={} plainPaid={}",
                lost, twoHits, plainLost, plainPaid);
        return near(lost, 10) && near(twoHits, CHARGE)
                && near(plainLost, 5) && near(plainPaid, 0);
    }

    /** A hit with a sword in hand is neither pierced nor charged. */
    private static boolean aSwordIsNotTheGear(FakePlayer fake) {
        holder(fake);
        Pig pig = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());
        // The sword stays in the main hand for the rest of this check. run() clears the inventory
        // afterwards, so the sword doesn't carry into later checks.
        fake.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));

        double before = magicules(fake);
        float lost = punch(fake, pig, 5f);
        double paid = before - magicules(fake);

        DxDTensura.LOGGER.info("[dxdtensura] penetrate sword: lost={} paid={}", lost, paid);
        // With the sword in hand, the resistance is expected to absorb the whole punch and nothing
        // is charged.
        return near(lost, 0) && near(paid, 0);
    }

    /** Dragon Shot goes through Magic Resistance only with Penetrate toggled on. */
    private static boolean dragonShotGoesThrough(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        Pig pig = pig(fake, ResistanceSkills.MAGIC_RESISTANCE.get());
        // The shot is created but never added to the level; it serves only as the owner-bound
        // source of damageSource(). A fresh source is taken for each hit, and the shot is
        // discarded at the end.
        DragonShotProjectile shot = DxDEntities.DRAGON_SHOT.get().create(fake.serverLevel());
        shot.setOwner(fake);

        instance.setToggled(false);
        // With Penetrate toggled off, Magic Resistance is expected to absorb the whole 5. Toggled
        // on, the same hit is expected to land in full.
        float without = hit(pig, shot.damageSource(), 5f);

        instance.setToggled(true);
        float with = hit(pig, shot.damageSource(), 5f);

        shot.discard();
        DxDTensura.LOGGER.info("[dxdtensura] penetrate dragon shot: without={} with={}", without, with);
        return near(without, 0) && near(with, 5);
    }

    /**
     * While the Juggernaut Drive is active, a punch still lands and costs
     * nothing.
     */
    private static boolean theDragonPaysNothing(FakePlayer fake) {
        holder(fake);
        // The Scale Mail instance comes from JuggernautSmokeChecks and is summoned and toggled on
        // before the drive is activated at the current game time. The check fails unless
        // activate() reports that the drive formed.
        ManasSkillInstance instance = JuggernautSmokeChecks.scaleMail(fake, true);
        instance.setToggled(true);
        BoostState.setSummoned(instance, true);
        boolean formed = JuggernautDrive.activate(instance, fake, fake.level().getGameTime());

        Pig pig = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());

        double before = magicules(fake);
        float lost = punch(fake, pig, 5f);
        double paid = before - magicules(fake);

        // The drive is ended with SUSPENDED before the result is returned, in addition to run()
        // clearing the Juggernaut state in its finally block.
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.SUSPENDED);
        fake.getAbilities().instabuild = false;

        DxDTensura.LOGGER.info("[dxdtensura] penetrate dragon: formed={} lost={} paid={}",
                formed, lost, paid);
        // Any damage above zero counts here, not exactly 5, provided nothing is charged.
        return formed && lost > 0 && near(paid, 0);
    }

    /**
     * Infinite Regeneration still wins: a killing punch through Physical
     * Attack Resistance costs its charge and the target survives.
     */
    private static boolean infiniteRegenerationHolds(FakePlayer fake) {
        holder(fake);
        Pig pig = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());
        // The pig gets instant regeneration at amplifier 1 for 240 ticks, with the ambient,
        // visible and icon flags all false. This check relies on that effect to keep the pig
        // alive.
        pig.addEffect(new MobEffectInstance(
                TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION),
                240, 1, false, false, false));

        double before = magicules(fake);
        // The 2000 damage is meant to kill, and the amount lost is not checked. Only the pig's
        // survival and a single CHARGE decide the result.
        punch(fake, pig, 2000f);
        double paid = before - magicules(fake);

        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate infinite regeneration: alive={} health={} paid={}",
                pig.isAlive(), pig.getHealth(), paid);
        return pig.isAlive() && !pig.isDeadOrDying() && near(paid, CHARGE);
    }

    /**
     * A punch that penetrated a resistance counts as this addon's hit; an
     * ordinary punch does not.
     */
    private static boolean penetratedHitsAreOurs(FakePlayer fake) {
        holder(fake);
        Pig resistant = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());
        Pig plain = pig(fake);

        punch(fake, resistant, 5f);
        punch(fake, plain, 5f);

        // Both queries build a new playerAttack source of the same form. Any difference between
        // the two answers therefore comes from the earlier punches each pig took: through a
        // resistance for one, with no defence for the other.
        boolean penetrated = OwnHits.ours(resistant, fake.damageSources().playerAttack(fake));
        boolean ordinary = OwnHits.ours(plain, fake.damageSources().playerAttack(fake));

        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate own hits: penetrated={} ordinary={}", penetrated, ordinary);
        return penetrated && !ordinary;
    }

    /** A penetrating punch still respects the White Dragon Emperor's per-hit cap. */
    private static boolean theCapHolds(FakePlayer fake, LivingEntity boss) {
        holder(fake);
        // Teaching the boss Physical Attack Resistance means the punch has to penetrate before the
        // cap can apply.
        learn(boss, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());

        float lost = punch(fake, boss, 5000f);
        // The cap is max health times the configured percent, divided by 100. For example, 400 max
        // health at 5% gives a cap of 20. The check allows 0.01 over the cap for float rounding.
        float cap = boss.getMaxHealth() * DxDConfig.emperorHitCapPercent() / 100f;

        DxDTensura.LOGGER.info("[dxdtensura] penetrate emperor: lost={} cap={}", lost, cap);
        return lost > 0 && lost <= cap + 0.01f;
    }

    /**
     * SMOKE_LAYERS is the id of the transient modifier that gives a test pig 50 Multilayer Barrier
     * layers. Three checks use it, each on a fresh pig that run() discards afterwards.
     */
    private static final ResourceLocation SMOKE_LAYERS =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "smoke_layers");

    /**
     * Multilayer Barrier's layers and a Physical Barrier give way to a
     * penetrating punch, which costs the 0.5% once. Without Penetrate they
     * absorb the hit and nothing is paid.
     */
    private static boolean barriersGiveWay(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        Pig pig = pig(fake);

        // Only this check tests for a missing attribute. hurtFramesCostNothing and
        // thornsIsNotTheGear use the same attribute without that test.
        AttributeInstance layers = pig.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
        if (layers == null) {
            DxDTensura.LOGGER.info("[dxdtensura] penetrate barriers: a pig has no Multilayer Barrier attribute");
            return false;
        }
        layers.addTransientModifier(new AttributeModifier(
                SMOKE_LAYERS, 50.0, AttributeModifier.Operation.ADD_VALUE));
        pig.addEffect(new MobEffectInstance(
                TensuraMobEffects.getReference(TensuraMobEffects.PHYSICAL_BARRIER), 600));

        // With Penetrate off, the check expects 0 damage and both defences still standing: layers
        // above 0 and the Physical Barrier effect still present.
        instance.setToggled(false);
        float without = punch(fake, pig, 5f);
        boolean heldWithout = layers.getValue() > 0
                && pig.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.PHYSICAL_BARRIER));

        instance.setToggled(true);
        // This hit lands on the same pig with both defences still up. It must deal the full 5,
        // remove both the layers and the effect, and cost CHARGE once, not once for each defence.
        // The earlier toggled-off punch was not charged, so it leaves no cost to include.
        double before = magicules(fake);
        float with = punch(fake, pig, 5f);
        double paid = before - magicules(fake);
        boolean gone = layers.getValue() <= 0
                && !pig.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.PHYSICAL_BARRIER));

        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate barriers: without={} heldWithout={} with={} gone={} paid={}",
                without, heldWithout, with, gone, paid);
        return near(without, 0) && heldWithout && near(with, 5) && gone && near(paid, CHARGE);
    }

    /**
     * A penetrating punch breaks another entity's barrier dome for the 0.5%
     * charge, but never the holder's own, which also costs nothing.
     */
    private static boolean domesBreak(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        Pig pig = pig(fake);
        // Two domes are added to the level: one owned by the pig at the pig's position, and one
        // owned by the holder at its own position. The finally block discards both, whatever the
        // outcome.
        RangedBarrierEntity dome = dome(fake, pig);
        RangedBarrierEntity own = dome(fake, fake);
        DamageSource fist = fake.damageSources().playerAttack(fake);

        try {
            // With Penetrate toggled off, nothing breaks.
            instance.setToggled(false);
            // breakDome is called directly with a playerAttack source and the dome's own position,
            // with no real punch involved.
            boolean brokeWithout = Penetrate.breakDome(fake, fist, dome, dome.position());
            instance.setToggled(true);

            // The reading is taken once before both toggled-on calls. paidOwn covers only the
            // holder's own dome, while paid covers both calls, so paid equal to CHARGE means the
            // own dome cost nothing and the other dome cost exactly once.
            double before = magicules(fake);
            boolean brokeOwn = Penetrate.breakDome(fake, fist, own, own.position());
            double paidOwn = before - magicules(fake);

            boolean broke = Penetrate.breakDome(fake, fist, dome, dome.position());
            double paid = before - magicules(fake);

            DxDTensura.LOGGER.info(
                    "[dxdtensura] penetrate dome: brokeWithout={} brokeOwn={} paidOwn={} broke={} removed={} ownRemoved={} paid={}",
                    brokeWithout, brokeOwn, paidOwn, broke, dome.isRemoved(), own.isRemoved(), paid);
            return !brokeWithout && !brokeOwn && near(paidOwn, 0)
                    && broke && dome.isRemoved() && !own.isRemoved()
                    && near(paid, CHARGE);
        } finally {
            dome.discard();
            own.discard();
        }
    }

    /**
     * While Full Counter is up, a penetrating Dragon Shot is not turned back;
     * with Penetrate toggled off the same shot is.
     */
    private static boolean fullCounterLetsTheShotThrough(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        Pig pig = pig(fake, UniqueSkills.REFLECTOR.get());
        // orElseThrow fails the check by exception if learn() did not add Reflector to the pig.
        ManasSkillInstance reflector = SkillAPI.getSkillsFrom(pig)
                .getSkill(UniqueSkills.REFLECTOR.get()).orElseThrow();
        // Puts Full Counter up through Reflector's movement speed modifier.
        pig.getAttribute(Attributes.MOVEMENT_SPEED).addTransientModifier(new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("tensura", "reflector"),
                0, AttributeModifier.Operation.ADD_VALUE));

        DragonShotProjectile shot = DxDEntities.DRAGON_SHOT.get().create(fake.serverLevel());
        shot.setOwner(fake);
        // A positive x velocity lets a turned-back shot show up as a change of direction. The
        // through condition requires the shot to keep both its owner and its positive x.
        shot.setDeltaMovement(1, 0, 0);
        try {
            boolean up = ReflectorSkill.hasFullCounter(pig);

            // The toggled-on counter has to run first. If the toggled-off counter ran first, the
            // shot would already belong to the pig and the through condition could not hold.
            counter(reflector, pig, shot);
            boolean through = shot.getOwner() == fake && shot.getDeltaMovement().x > 0;

            instance.setToggled(false);
            counter(reflector, pig, shot);
            boolean turnedBack = shot.getOwner() == pig;

            DxDTensura.LOGGER.info(
                    "[dxdtensura] penetrate full counter: up={} through={} turnedBack={}",
                    up, through, turnedBack);
            return up && through && turnedBack;
        } finally {
            shot.discard();
        }
    }

    /**
     * Reaching the Gift offers Penetrate once: it is switched on with
     * Ddraig's line, and once switched off again it stays off.
     */
    private static boolean theGiftOffersItOnce(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);
        instance.setToggled(false);

        // The freshly set-up holder is expected not to be marked as offered yet.
        boolean freshlyOffered = PenetrateState.offered(instance);

        // holder() is at full mastery, so the first offer switches it on.
        Penetrate.offer(instance, fake);
        boolean switchedOn = instance.isToggled()
                && PenetrateState.offered(instance)
                && DdraigState.said(instance, DdraigLine.PENETRATE);

        // Switched off again, a second offer leaves it off.
        instance.setToggled(false);
        Penetrate.offer(instance, fake);
        boolean leftOff = !instance.isToggled();

        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate offer: freshlyOffered={} switchedOn={} leftOff={}",
                freshlyOffered, switchedOn, leftOff);
        return !freshlyOffered && switchedOn && leftOff;
    }

    /**
     * At the Gift the toggle can be switched; at the base form it can't and
     * nothing is offered; learning the skill anew starts it unoffered.
     */
    private static boolean theToggleWaitsForTheGift(FakePlayer fake) {
        ManasSkillInstance instance = holder(fake);

        // At full mastery, the value set by holder(), the Gift is reached and the toggle is
        // expected to be switchable.
        boolean atGift = instance.getSkill().canBeToggled(instance, fake);

        // baseThreshold turns max mastery and the configured base-form percent into the base
        // form's mastery. The display is rewritten afterwards, so the skill sees the lower form
        // when canBeToggled is checked.
        instance.setMastery(GearForm.baseThreshold(
                instance.getMaxMastery(), DxDConfig.baseFormMasteryPercent()));
        GearDisplay.compute(instance).write(instance);
        boolean atBase = instance.getSkill().canBeToggled(instance, fake);

        // Below the Gift nothing is offered.
        Penetrate.offer(instance, fake);
        boolean notOfferedAtBase = !PenetrateState.offered(instance);

        // A freshly learned copy starts unoffered.
        PenetrateState.setOffered(instance, true);
        instance.getSkill().onLearnSkill(instance, fake);
        boolean copyUnoffered = !PenetrateState.offered(instance);

        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate toggle: atGift={} atBase={} notOfferedAtBase={} copyUnoffered={}",
                atGift, atBase, notOfferedAtBase, copyUnoffered);
        return atGift && !atBase && notOfferedAtBase && copyUnoffered;
    }

    /**
     * A punch landing inside the target's hurt frames deals nothing, is not
     * charged and leaves the barrier layers intact.
     */
    private static boolean hurtFramesCostNothing(FakePlayer fake) {
        holder(fake);
        Pig pig = pig(fake, ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());

        // The same 50-layer modifier is used here so the check can show that a hit dropped during
        // hurt frames also leaves the layers untouched.
        AttributeInstance layers = pig.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
        layers.addTransientModifier(new AttributeModifier(
                SMOKE_LAYERS, 50.0, AttributeModifier.Operation.ADD_VALUE));

        // Still within the hurt frames, after a stronger hit than this one.
        pig.invulnerableTime = 15;
        ((LivingEntityAccessor) pig).dxdtensura$setLastHurt(10f);

        double before = magicules(fake);
        float health = pig.getHealth();
        pig.hurt(fake.damageSources().playerAttack(fake), 5f);
        float lost = health - pig.getHealth();
        double paid = before - magicules(fake);

        boolean intact = layers.getValue() > 0;
        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate hurt frames: lost={} paid={} intact={}",
                lost, paid, intact);
        return near(lost, 0) && near(paid, 0) && intact;
    }

    /**
     * Thorns dealt in the holder's name is not a gear hit: it is not charged
     * and breaks no barrier layers.
     */
    private static boolean thornsIsNotTheGear(FakePlayer fake) {
        holder(fake);
        Pig pig = pig(fake);

        AttributeInstance layers = pig.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
        layers.addTransientModifier(new AttributeModifier(
                SMOKE_LAYERS, 50.0, AttributeModifier.Operation.ADD_VALUE));

        double before = magicules(fake);
        // The thorns source is attributed to the holder, and the damage it deals is not checked.
        // Only the missing charge and the intact layers matter here.
        hit(pig, fake.damageSources().thorns(fake), 5f);
        double paid = before - magicules(fake);

        boolean intact = layers.getValue() > 0;
        DxDTensura.LOGGER.info("[dxdtensura] penetrate thorns: paid={} intact={}", paid, intact);
        return near(paid, 0) && intact;
    }

    /**
     * A punch against a target with no defence is not charged, but its
     * source still carries a resistance bypass level of at least 2.
     */
    private static boolean levelOnlyDefencesGiveWay(FakePlayer fake) {
        holder(fake);
        Pig pig = pig(fake);
        // The same source object is used for the hit and then read afterwards, so the bypass level
        // checked is the one that hit carried. The check expects the full 5 to land, nothing paid,
        // and a level of at least 2.
        DamageSource fist = fake.damageSources().playerAttack(fake);

        double before = magicules(fake);
        float lost = hit(pig, fist, 5f);
        double paid = before - magicules(fake);
        float level = ((TensuraDamageSource) fist).tensura$getResistanceBypassLevel();

        DxDTensura.LOGGER.info(
                "[dxdtensura] penetrate free pierce: lost={} paid={} level={}",
                lost, paid, level);
        return near(lost, 5) && near(paid, 0) && level >= 2.0f;
    }

    /**
     * Creates a barrier dome owned by owner at the owner's position, with 100 health, and adds it
     * to the level. The caller is responsible for discarding it.
     */
    private static RangedBarrierEntity dome(FakePlayer fake, LivingEntity owner) {
        RangedBarrierEntity dome = new RangedBarrierEntity(fake.serverLevel(), owner);
        dome.setPos(owner.getX(), owner.getY(), owner.getZ());
        dome.setHealth(100f);
        fake.serverLevel().addFreshEntity(dome);
        return dome;
    }

    /** Calls Reflector's projectile hit handler as if the shot had hit the holder. */
    private static void counter(ManasSkillInstance reflector, LivingEntity holder, DragonShotProjectile shot) {
        ((ReflectorSkill) (Object) reflector.getSkill()).onProjectileHit(
                reflector, holder, new EntityHitResult(holder), shot,
                Changeable.of(ProjectileDeflection.NONE), Changeable.of(EntityEvents.ProjectileHitResult.DEFAULT));
    }

    /**
     * Prepares the holder for a check: full mastery, then the display recomputed from it, then
     * summoned and toggled on, then the magicule pool set from MAGICULES. The clocks are reset
     * last so that a charge left from earlier in the same tick can't stop this check's first hit
     * from being charged. It throws if the fake player has no Boosted Gear instance.
     */
    private static ManasSkillInstance holder(FakePlayer fake) {
        ManasSkillInstance instance = BoostedGearSkill.instanceOf(fake).orElseThrow();
        instance.setMastery(instance.getMaxMastery());
        GearDisplay.compute(instance).write(instance);
        BoostState.setSummoned(instance, true);
        instance.setToggled(true);
        DivineSmokeChecks.energy(fake, MAGICULES, 10000.0);
        Penetrate.forgetClocks(fake);
        return instance;
    }

    /**
     * Spawns a pig through DivineSmokeChecks with 1000 energy and teaches it each skill given.
     * With no skills, the pig has no defence.
     */
    private static Pig pig(FakePlayer fake, ManasSkill... skills) {
        Pig pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        DivineSmokeChecks.energy(pig, 1000.0, 1000.0);
        for (ManasSkill skill : skills) {
            learn(pig, skill);
        }
        return pig;
    }

    /**
     * Adds the skill's default instance, then sets it to mastery 0 and toggled on. If the skill
     * can't be found after the update, nothing is set and no error is raised.
     */
    private static void learn(LivingEntity entity, ManasSkill skill) {
        SkillAPI.getSkillsFrom(entity).updateSkill(skill.createDefaultInstance(), false);
        SkillAPI.getSkillsFrom(entity).getSkill(skill)
                .ifPresent(instance -> {
                    instance.setMastery(0);
                    instance.setToggled(true);
                });
    }

    /**
     * A punch is a playerAttack source from the fake player passed through hit().
     */
    private static float punch(FakePlayer fake, LivingEntity target, float amount) {
        return hit(target, fake.damageSources().playerAttack(fake), amount);
    }

    /**
     * Zeroing invulnerableTime first stops the hurt frames left by the previous hit on the same
     * target from swallowing this one. The result is the health actually lost: for example, 10
     * health before and 5 after returns 5. Because health doesn't drop below 0, an overkill hit
     * returns at most the target's health.
     */
    private static float hit(LivingEntity target, DamageSource source, float amount) {
        target.invulnerableTime = 0;
        float before = target.getHealth();
        target.hurt(source, amount);
        return before - target.getHealth();
    }

    private static double magicules(LivingEntity entity) {
        return TensuraStorages.getExistenceFrom(entity).getMagicule();
    }

    /**
     * Uses an absolute tolerance of 0.001, applied the same way to float damage and double
     * magicule amounts.
     */
    private static boolean near(double value, double expected) {
        return Math.abs(value - expected) < 0.001;
    }

    /**
     * Gives the named fake player a fixed position and a fresh instance, then records the living
     * entities within 16 blocks. Afterwards it discards only the pigs that were not in that
     * record. It also clears the Juggernaut and Breaker state, effects, stats, lifespan debt,
     * inventory and charge clocks, so the next check starts clean. The cleanup runs whether the
     * check passes, fails or throws, and any exception still propagates after it.
     */
    private static boolean run(MinecraftServer server, String name, Predicate<FakePlayer> check) {
        FakePlayer fake = player(server, name);
        fake.setPos(0.5, 200, 0.5);
        SmokeTest.freshInstance(fake);
        List<LivingEntity> before = fake.serverLevel().getEntitiesOfClass(LivingEntity.class,
                fake.getBoundingBox().inflate(16), entity -> entity != fake);
        try {
            return check.test(fake);
        } finally {
            // Only entities that are Pig instances are discarded here. Any other entity a check
            // creates must be removed by that check, as the dome and shot checks do in their own
            // finally blocks.
            fake.serverLevel().getEntitiesOfClass(LivingEntity.class, fake.getBoundingBox().inflate(16),
                    entity -> entity != fake && !before.contains(entity) && entity instanceof Pig)
                    .forEach(Entity::discard);
            BoostedGearSkill.instanceOf(fake).ifPresent(instance -> {
                JuggernautState.clearForCopy(instance);
                JuggernautState.unlock(instance);
                BreakerState.end(instance);
            });
            fake.removeAllEffects();
            BreakerStats.remove(fake, null);
            JuggernautStats.remove(fake);
            // The lifespan debt is zeroed before the ledger ticks, so the tick runs on a clean
            // debt.
            fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
            LifespanLedger.tick(fake);
            fake.getInventory().clearContent();
            Penetrate.forgetClocks(fake);
        }
    }

    /**
     * The UUID is derived from the check's name, so each name maps to one stable profile.
     * FakePlayerFactory returns the same fake player for the same profile, which is why run()
     * resets its state at both ends. The race is set to Human and the lifespan debt is cleared
     * before the player is handed out.
     */
    private static FakePlayer player(MinecraftServer server, String name) {
        FakePlayer fake = FakePlayerFactory.get(server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(("dxdtensura-penetrate-" + name).getBytes()),
                        "[penetrate-" + name + "]"));
        RaceAPI.getRaceFrom(fake).setRace(TensuraRaces.HUMAN.get(), false);
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
        LifespanLedger.tick(fake);
        return fake;
    }
}
