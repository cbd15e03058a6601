/*
 * Builds the server-side smoke checks for the Devil races, each a SmokeTest.Check that pairs a
 * label with a lambda returning true on a pass. Building the list runs none of the checks: each
 * lambda runs only when the caller invokes it, and most of them capture the server to reach its
 * levels, recipes and spawn. The checks give fake players or pigs a Devil race through RaceAPI,
 * call the mod's event handlers and skill entry points directly instead of waiting for game ticks,
 * and compare the results with exact numbers. Shared helpers do the setup: outdoors puts a raced
 * fake player on the surface at world spawn, caster adds full magicules and Demonic Power on top
 * of that, atTime sets the clock and clear weather and then restores them, and everyClass runs a
 * per-class predicate and stops at the first class that fails.
 */
package io.github.ralrolin.dxdtensura;

import io.github.ralrolin.dxdtensura.entity.DemonicPowerOrb;
import io.github.ralrolin.dxdtensura.event.DevilEvents;
import io.github.ralrolin.dxdtensura.event.OwnHits;
import io.github.ralrolin.dxdtensura.race.DevilClass;
import io.github.ralrolin.dxdtensura.race.DevilRace;
import io.github.ralrolin.dxdtensura.race.DevilRaceConfig;
import io.github.ralrolin.dxdtensura.race.DevilWings;
import io.github.ralrolin.dxdtensura.race.Devils;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDItems;
import io.github.ralrolin.dxdtensura.registry.DxDRaces;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.DemonicPowerSkill;
import io.github.ralrolin.dxdtensura.skill.Draconic;
import io.github.ralrolin.dxdtensura.skill.MagicCircle;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.data.TensuraRaceTags;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * On-server checks for Devil races.
 */
final class DevilSmokeChecks {
    /**
     * Has only static members, so the constructor is private and no instance is ever made.
     */
    private DevilSmokeChecks() {
    }

    /**
     * Checks are added in the order they are meant to be listed. The lambdas may run much later,
     * so each one builds its own players and mobs instead of sharing objects across checks.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();
        // The registered race must be a DevilRace whose devilClass points back to the same class
        // and whose registry name equals that class's raceId. A race registered under the wrong
        // class fails on the first test; one registered under the wrong id fails on the third.
        checks.add(new SmokeTest.Check("devil: the five races are registered", () -> everyClass(c ->
                DxDRaces.raceOf(c).get() instanceof DevilRace race && race.devilClass() == c
                        && race.getRegistryName().equals(c.raceId()))));
        // The cast through Object lets the compiler accept the cast from ManasRace to TensuraRace.
        // If the object is not a TensuraRace at run time, the cast throws ClassCastException out
        // of the lambda instead of returning false.
        checks.add(new SmokeTest.Check("devil: every class is Majin",
                () -> everyClass(c -> ((TensuraRace) (Object) race(c)).getAlignment() == Alignment.MAJIN)));
        // A Devil's next form is its class's next, and back again.
        checks.add(new SmokeTest.Check("devil: the classes chain both ways", () -> everyClass(c ->
                race(c).getNextEvolutions(null, null).equals(
                        c.next() == null ? List.of() : List.of(race(c.next())))
                        && race(c).getPreviousEvolutions(null, null).equals(
                        c.previous() == null ? List.of() : List.of(race(c.previous()))))));
        // Harvest Festival and awakening move a class up (Ultimate to Satan).
        checks.add(new SmokeTest.Check("devil: the Harvest Festival and a lord's gift move a class up, " +
                "Ultimate to Satan", () -> everyClass(c ->
                ((TensuraRace) (Object) race(c)).getHarvestFestivalEvolution(null, null) ==
                        (c.next() == null ? null : race(c.next()))
                && ((TensuraRace) (Object) race(c)).getAwakeningEvolution(null, null) ==
                        (c.next() == null ? null : race(c.next())))));
        // Ultimate and Satan count as spiritual races and Satan as a divine one,
        // but none spawns as a spirit. Every class has free flight.
        checks.add(new SmokeTest.Check("devil: the race tags (devil, free flight, Ultimate and Satan spiritual, " +
                "Satan divine, no spirits)", () -> everyClass(c -> {
            // devilPig gives a fresh pig the class's race and reads the race instance back from
            // it. An empty Optional means the race did not stick, and that class fails at once.
            Optional<ManasRaceInstance> raceOf = devilPig(server, c);
            if (raceOf.isEmpty()) return false;
            ManasRaceInstance race = raceOf.get();
            // Each tag is compared with the answer expected for the class, so a tag that is
            // missing where it belongs fails, and so does one present where it does not. For LOW
            // the test needs no SPIRITUAL and no DIVINE tag; for ULTIMATE it needs SPIRITUAL
            // without DIVINE; for SATAN it needs both. No class may carry SPAWN_AS_SPIRITUAL or
            // DAEMON.
            return race.is(Devils.TAG)
                    && race.is(TensuraRaceTags.HAS_CREATIVE_FLIGHT)
                    && race.is(TensuraRaceTags.SPIRITUAL) == (c == DevilClass.ULTIMATE || c == DevilClass.SATAN)
                    && race.is(TensuraRaceTags.DIVINE) == (c == DevilClass.SATAN)
                    && !race.is(TensuraRaceTags.SPAWN_AS_SPIRITUAL)
                    && !race.is(TensuraRaceTags.DAEMON);
        })));
        // Setting a Devil race on a pig applies the class's configured health bonus.
        checks.add(new SmokeTest.Check("devil: a Devil pig gets its class's health bonus and is a Devil of that class",
                () -> everyClass(c -> {
            // EntityType.create builds the pig without adding it to the level, so it is never
            // ticked or seen and needs no discard. It only carries attributes and race storage.
            net.minecraft.world.entity.LivingEntity pig = EntityType.PIG.create(server.overworld());
            RaceAPI.getRaceFrom(pig).setRace(race(c), false);
            // Tensura's race health modifier is looked up under TensuraRace.DEFAULT_RACE_ID. A
            // null here means setRace applied no health modifier at all.
            var modifier = pig.getAttribute(Attributes.MAX_HEALTH).getModifier(TensuraRace.DEFAULT_RACE_ID);
            // The expected bonus comes from the live DevilRaceConfig entry for the class. The
            // exact double comparison holds only if the modifier amount is that config value
            // itself, with nothing added or scaled.
            double granted = ConfigRegistry.getConfig(DevilRaceConfig.class)
                    .of(c).getMaxHealth();
            // Besides the health bonus, Devils.is must accept the pig, and classOf must give back
            // the same class the race was set from.
            return modifier != null && modifier.amount() == granted
                    && Devils.is(pig)
                    && Devils.classOf(pig).orElse(null) == c;
        })));
        // Needs no server, because it only reads the evolution requirements from the Ultimate and
        // Satan race objects.
        checks.add(new SmokeTest.Check("devil: Ultimate-class takes 400,000 EP and 4 bosses; Satan-class an awakening",
                DevilSmokeChecks::requirements));
        // Reads Tensura's reincarnation config lists; see raceMenu for the count rule.
        checks.add(new SmokeTest.Check("devil: Low-class Devil is in Tensura's race menu lists once each",
                DevilSmokeChecks::raceMenu));
        // The ability key opens the wings: flight at the class's speed,
        // and again folds them.
        checks.add(new SmokeTest.Check("devil wings: the ability key opens them with flight at the class's speed, " +
                "again folds them", () -> wings(server, "wings_toggle", fake -> {
            // wings always starts from a survival Low-class Devil with no flight. The first press
            // must open the wings, allow flight and set the Low-class speed of exactly 0.8F (an
            // exact float compare).
            activate(fake);
            boolean opened = DevilWings.out(fake) && fake.getAbilities().mayfly
                    && DevilWings.flightSpeed(fake) == 0.8F;
            // The second press must fold the wings and take mayfly away again, so the ability key
            // works as a toggle.
            activate(fake);
            return opened && !DevilWings.out(fake) && !fake.getAbilities().mayfly;
        })));
        // Tensura's flight checks count the Devil's race only with the wings out.
        checks.add(new SmokeTest.Check("devil wings: Tensura counts a Devil's race as flight only with the wings out",
                () -> wings(server, "wings_tag", fake -> {
            // Before any press, Tensura's skill-based and race-based flight checks must both say
            // no. The four-argument canStillFly is called with every flag true.
            boolean away = !SkillUtils.canFlyWithSkills(fake)
                    && !RaceUtils.canStillFly(fake, true, true, true);
            activate(fake);
            // After one press, with the wings open, both checks must say yes. Tensura therefore
            // sees the race as a source of flight only while the wings are out.
            boolean out = SkillUtils.canFlyWithSkills(fake)
                    && RaceUtils.canStillFly(fake, true, true, true);
            activate(fake);
            // By now the wings are folded again. canFlyLegit must also be false, and away must
            // have held before the first press.
            return away && out && !SkillUtils.canFlyLegit(fake);
        })));
        // Wings can be unfolded on the ground, and the Devil then stays put.
        checks.add(new SmokeTest.Check("devil wings: opening them on the ground gives the flight without lifting off",
                () -> wings(server, "wings_ground", fake -> {
            // The player is put on the ground with zero motion, so any upward push given when the
            // wings open shows up as a nonzero vertical speed.
            fake.setOnGround(true);
            fake.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
            activate(fake);
            // Opening the wings must allow flight while leaving the vertical speed at exactly 0.0,
            // which means no lift-off impulse was applied.
            boolean ready = fake.getAbilities().mayfly && fake.getDeltaMovement().y == 0.0;
            // Folds the wings back before the result is returned.
            activate(fake);
            return ready;
        })));
        // A gear's flight ending must net out to what was there before: a Devil
        // kept flying by its wings, and a grounded Devil (nothing granted) left
        // unlifted.
        checks.add(new SmokeTest.Check("devil wings: a gear's flight ending keeps a Devil flying with the wings out, " +
                "not with them away", () -> wings(server, "wings_gear", fake -> {
            // The gear is the skill instance whose granted-flight flag is set and whose removal is
            // then run twice: once with the wings out, once with them folded.
            var gear = SmokeTest.freshInstance(fake);
            activate(fake);
            // Wings out plus a gear that claims to have granted flight. Removing the gear must
            // leave mayfly on, because the wings still provide it.
            BreakerState.setGrantedFlight(gear, true);
            BreakerStats.remove(fake, gear);
            boolean kept = fake.getAbilities().mayfly;
            // Folds the wings. mayfly is then forced on by hand, as if only the gear had granted
            // it, so the second removal must switch it off.
            activate(fake);
            fake.getAbilities().mayfly = true; // a grant on the ground
            BreakerState.setGrantedFlight(gear, true);
            BreakerStats.remove(fake, gear);
            // Both halves must hold: flight kept while the wings supplied it, and flight cleared
            // when nothing but the gear did.
            return kept && !fake.getAbilities().mayfly;
        })));
        // Evolving with the wings out keeps them, and the flight comes with the
        // class's new speed.
        checks.add(new SmokeTest.Check("devil wings: evolving with them out keeps them and the flight, " +
                "at the new class's speed", () -> wings(server, "wings_evolve", fake -> {
            // Opens the wings as a Low-class Devil, then evolves the race to Middle-class without
            // folding them.
            activate(fake);
            RaceAPI.getRaceFrom(fake).evolveRace(race(DevilClass.MIDDLE));
            // After evolving, the class must read MIDDLE, the wings and mayfly must survive, and
            // the speed must change from Low's 0.8F to exactly 1.0F.
            return Devils.classOf(fake).orElse(null) == DevilClass.MIDDLE
                    && DevilWings.out(fake) && fake.getAbilities().mayfly
                    && DevilWings.flightSpeed(fake) == 1.0F;
        })));
        // A race reset to human takes the flight and the wings.
        checks.add(new SmokeTest.Check("devil wings: a race reset with them out takes the flight and the wings",
                () -> wings(server, "wings_reset", fake -> {
            // Resets to Tensura's human race while the wings are open. Both mayfly and flying must
            // end up false, and the wings must no longer count as out.
            activate(fake);
            RaceAPI.getRaceFrom(fake).setRace(TensuraRaces.HUMAN.get(), false);
            return !fake.getAbilities().mayfly && !fake.getAbilities().flying
                    && !DevilWings.out(fake);
        })));
        // The flying state is synced onto the Devil's wings.
        checks.add(new SmokeTest.Check("devil wings: the race tag follows whether the Devil is flying",
                () -> wings(server, "wings_flying", fake -> {
            // syncFlying is called by hand after each change to the abilities' flying flag.
            // DevilWings.flying must follow the flag: on after the first sync, off after the
            // second.
            activate(fake);
            fake.getAbilities().flying = true;
            DevilEvents.syncFlying(fake);
            boolean up = DevilWings.flying(fake);
            fake.getAbilities().flying = false;
            DevilEvents.syncFlying(fake);
            return up && !DevilWings.flying(fake);
        })));
        // At night, a Devil out under the open sky gets Devil's Night; at noon
        // the sun punishes it instead.
        checks.add(new SmokeTest.Check("devil sky: at night a Devil gets Devil's Night and faster magicule regen",
                () -> atTime(server, 18000, () -> {
            // 18000 is midnight on the overworld clock that atTime sets. outdoors places the
            // Low-class Devil on the surface at world spawn, open to the sky.
            net.neoforged.neoforge.common.util.FakePlayer fake = outdoors(server, "sky_night",
                    DevilClass.LOW);
            // One sky tick is run by hand instead of waiting for the server to tick the player.
            DevilEvents.tickSky(fake);
            // Night must give Devil's Night and not Under the Sun, and must add a magicule regen
            // multiplier of exactly 0.25 under the NIGHT_REGEN id. modifier reads 0.0 when that id
            // is absent, so a missing modifier fails.
            return fake.hasEffect(DxDEffects.DEVILS_NIGHT)
                    && !fake.hasEffect(DxDEffects.UNDER_THE_SUN)
                    && modifier(fake, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER,
                    DevilEvents.NIGHT_REGEN) == 0.25
                    && DevilEvents.night(fake);
        })));
        // 6000 is noon. A High-class Devil is used, so the attack penalty is the class's bonus for
        // that class.
        checks.add(new SmokeTest.Check("devil sky: under the noon sun a Devil is 10% slower and loses the class's " +
                "attack bonus", () -> atTime(server, 6000, () -> {
            net.neoforged.neoforge.common.util.FakePlayer fake = outdoors(server, "sky_sun",
                    DevilClass.HIGH);
            // At noon outdoors, the speed modifier must be exactly -0.1 (the 10% in the label) and
            // the attack modifier exactly -2.0. Both are read by id, and night must report false.
            DevilEvents.tickSky(fake);
            return fake.hasEffect(DxDEffects.UNDER_THE_SUN)
                    && !fake.hasEffect(DxDEffects.DEVILS_NIGHT)
                    && modifier(fake, Attributes.MOVEMENT_SPEED, DevilEvents.SUN_SPEED) == -0.1
                    && modifier(fake, Attributes.ATTACK_DAMAGE, DevilEvents.SUN_ATTACK) == -2.0
                    && !DevilEvents.night(fake);
        })));
        // A roof over the Devil's head takes the sun out of play, and its marks
        // come off.
        checks.add(new SmokeTest.Check("devil sky: indoors by day nothing, and the sun's marks come off when it sets",
                () -> atTime(server, 6000, () -> {
            // Starts outdoors at noon so the first tick applies Under the Sun, which the second
            // tick must then take off.
            net.neoforged.neoforge.common.util.FakePlayer fake = outdoors(server, "sky_indoors",
                    DevilClass.LOW);
            // This first tick only confirms the sun's marks were there before the move.
            DevilEvents.tickSky(fake);
            boolean sun = fake.hasEffect(DxDEffects.UNDER_THE_SUN);
            // under the ground, as in a cellar
            fake.setPos(fake.getX(), fake.level().getMinBuildHeight() + 4, fake.getZ());
            // Four blocks above the minimum build height there is no open sky. This tick must
            // remove the effect, and the speed modifier must be gone, which modifier reports as
            // 0.0.
            DevilEvents.tickSky(fake);
            return sun
                    && !fake.hasEffect(DxDEffects.UNDER_THE_SUN)
                    && modifier(fake, Attributes.MOVEMENT_SPEED, DevilEvents.SUN_SPEED) == 0.0;
        })));
        // Hell's clock is not the overworld's, so atTime does not apply here. The check returns
        // false if the Hell dimension is not loaded.
        checks.add(new SmokeTest.Check("devil sky: Hell is night for a Devil at its fixed noon; a human gets nothing",
                () -> {
            var hell = server.getLevel(TensuraDimensions.HELL);
            if (hell == null) return false;
            // The fake player is made directly in Hell, because outdoors always places players in
            // the overworld.
            net.neoforged.neoforge.common.util.FakePlayer devil =
                    net.neoforged.neoforge.common.util.FakePlayerFactory.get(
                            hell, profile("sky_hell"));
            RaceAPI.getRaceFrom(devil).setRace(race(DevilClass.LOW), false);
            DevilEvents.tickSky(devil);
            // A null class gives the human race. The human is ticked at overworld spawn, with
            // whatever time of day the server currently has.
            net.neoforged.neoforge.common.util.FakePlayer human = outdoors(server, "sky_human", null);
            DevilEvents.tickSky(human);
            // The Devil in Hell must get Devil's Night and read as night. The human must get
            // neither sky effect.
            return devil.hasEffect(DxDEffects.DEVILS_NIGHT)
                    && DevilEvents.night(devil)
                    && !human.hasEffect(DxDEffects.DEVILS_NIGHT)
                    && !human.hasEffect(DxDEffects.UNDER_THE_SUN);
        }));
        // Night Sight: in the dark the toggled skill lays a Night Vision the
        // Devil doesn't wear, and pulls it back once there is light, or once
        // the Devil turns it off.
        checks.add(new SmokeTest.Check("devil Night Sight: in the dark Night Vision without icon; " +
                "in the light it goes; off, never",
                () -> atTime(server, 6000, () -> {
            // Runs at noon. Sunlight at the surface is the light case, and four blocks above the
            // minimum build height is the dark case.
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    outdoors(server, "night_sight", DevilClass.LOW);
            // nightSight grants the skill and toggles it on; the instance is kept so the skill can
            // be switched off later.
            var sight = nightSight(fake);
            // The surface height is saved, so the player can be moved back into daylight after the
            // dark step.
            double top = fake.getY();
            fake.setPos(fake.getX(), fake.level().getMinBuildHeight() + 4, fake.getZ());
            DevilEvents.tickNightSight(fake);
            var dark = fake.getEffect(MobEffects.NIGHT_VISION);
            // In the dark, Night Sight's effect must be present with its icon hidden and its
            // particles hidden.
            boolean seen = dark != null && !dark.showIcon() && !dark.isVisible();
            fake.setPos(fake.getX(), top, fake.getZ());
            // Back on the surface at noon, the next tick must pull the effect off again.
            DevilEvents.tickNightSight(fake);
            boolean gone = !fake.hasEffect(MobEffects.NIGHT_VISION);
            // With the skill toggled off, a tick in the dark must not lay the effect, so the final
            // check expects no Night Vision.
            sight.setToggled(false);
            fake.setPos(fake.getX(), fake.level().getMinBuildHeight() + 4, fake.getZ());
            DevilEvents.tickNightSight(fake);
            return seen && gone && !fake.hasEffect(MobEffects.NIGHT_VISION);
        })));
        // A Night Vision the Devil drank is its own: in the dark or in the light
        // it is left to run out where it was put.
        checks.add(new SmokeTest.Check("devil Night Sight: a Night Vision potion is left alone in the dark " +
                "and in the light",
                () -> atTime(server, 6000, () -> {
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    outdoors(server, "night_sight_potion", DevilClass.LOW);
            nightSight(fake);
            // 3600 ticks matches the length of a plain Night Vision potion. The default
            // constructor makes it visible with an icon.
            fake.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 3600));
            double top = fake.getY();
            fake.setPos(fake.getX(), fake.level().getMinBuildHeight() + 4, fake.getZ());
            // Takes the effect into the dark and then back into the light, so both branches of
            // tickNightSight see the potion effect.
            DevilEvents.tickNightSight(fake);
            fake.setPos(fake.getX(), top, fake.getZ());
            DevilEvents.tickNightSight(fake);
            var potion = fake.getEffect(MobEffects.NIGHT_VISION);
            // No entity tick runs between adding the effect and this read, so its duration stays
            // 3600 unless the handler replaced it. Equality plus a visible icon shows the potion
            // was neither replaced nor removed.
            boolean kept = potion != null && potion.getDuration() == 3600 && potion.showIcon();
            // The effect is taken off after it is read, so nothing from this check stays on the
            // player.
            fake.removeEffect(MobEffects.NIGHT_VISION);
            return kept;
        })));
        // An ambient Night Vision that Night Sight didn't lay is left alone, on a
        // human or on a Devil.
        checks.add(new SmokeTest.Check("devil Night Sight: an ambient Night Vision it didn't give is left alone, " +
                "on a Devil or not",
                () -> atTime(server, 6000, () -> {
            net.neoforged.neoforge.common.util.FakePlayer human =
                    outdoors(server, "night_sight_other", null);
            // The five-argument constructor sets ambient to true and makes both the particles and
            // the icon follow visible, which is false here. That is the same hidden look the dark
            // test demands of Night Sight's own effect, so the handler must tell its own effect
            // apart by more than these flags.
            human.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 300, 0, true, false));
            // The human has no Night Sight skill, so the tick must leave the effect at its
            // 300-tick duration.
            DevilEvents.tickNightSight(human);
            var kept = human.getEffect(MobEffects.NIGHT_VISION);
            net.neoforged.neoforge.common.util.FakePlayer devil =
                    outdoors(server, "night_sight_other_devil", DevilClass.LOW);
            // The Devil does have Night Sight switched on. Even so, an effect the skill did not
            // lay must not be removed or replaced by the tick.
            nightSight(devil);
            devil.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 300, 0, true, false));
            DevilEvents.tickNightSight(devil);
            var keptToo = devil.getEffect(MobEffects.NIGHT_VISION);
            // Both effects are removed only after they have been read, and only after the reads
            // the result relies on.
            human.removeEffect(MobEffects.NIGHT_VISION);
            devil.removeEffect(MobEffects.NIGHT_VISION);
            return kept != null && kept.getDuration() == 300
                    && keptToo != null && keptToo.getDuration() == 300;
        })));
        // The orb: a Low-class Devil at noon fires one, a pig takes 6, the Devil
        // spends 100 of 10,000 magicules, and the hit counts as its own.
        checks.add(new SmokeTest.Check("demonic power: a Low-class Devil's orb hits a pig for 6 and costs 100 of 10,000",
                () -> atTime(server, 6000, () -> {
            // caster gives a Low-class Devil 10,000 of 10,000 magicules and the Demonic Power
            // skill with its cooldown cleared. Noon keeps the night bonus out of the damage.
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    caster(server, "dp_hit", DevilClass.LOW);
            // fire returns the orb entity, or null when the cast is refused.
            var orb = DemonicPowerSkill.fire(demonicPower(fake), fake);
            var pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
            // strike hits the pig with the orb directly and returns 0.0 for a null orb, which is
            // why orb != null is also part of the result.
            float loss = strike(orb, pig);
            // OwnHits.ours must recognise the orb's damage source as the Devil's own hit on this
            // pig.
            boolean ours = orb != null && OwnHits.ours(pig, orb.damageSource());
            pig.discard();
            // Worked numbers: 10,000 magicules minus a cost of 100 leaves exactly 9,900. The pig
            // must lose exactly 6.0 health.
            return orb != null && loss == 6.0f && magicules(fake) == 9_900.0 && ours;
        })));
        // At night the orb hits 25% harder.
        checks.add(new SmokeTest.Check("demonic power: at night it hits for 7.5",
                () -> atTime(server, 18000, () -> {
            // At midnight the same orb is checked for damage only: 6 × 1.25 = 7.5, the 25% night
            // bonus.
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    caster(server, "dp_night", DevilClass.LOW);
            var orb = DemonicPowerSkill.fire(demonicPower(fake), fake);
            var pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
            float loss = strike(orb, pig);
            pig.discard();
            return loss == 7.5f;
        })));
        // Short of the orb's cost the Devil gets no orb and spends nothing; a
        // non-Devil does not cast it at all.
        checks.add(new SmokeTest.Check("demonic power: short of magicules no orb and nothing spent; " +
                "a non-Devil never fires",
                () -> {
            net.neoforged.neoforge.common.util.FakePlayer poor =
                    caster(server, "dp_poor", DevilClass.LOW);
            // Cuts the Devil down to 50 magicules, below the orb's cost of 100.
            DivineSmokeChecks.energy(poor, 50.0, 10_000.0);
            // A refused cast must return no orb and must leave the 50 magicules untouched.
            boolean refused = DemonicPowerSkill.fire(demonicPower(poor), poor) == null && magicules(poor) == 50.0;
            // The human goes through caster too, so it has both the skill and full magicules. Only
            // the race can stop the cast, and its magicules must stay at 10,000.
            net.neoforged.neoforge.common.util.FakePlayer human =
                    caster(server, "dp_human", null);
            return refused && DemonicPowerSkill.fire(demonicPower(human), human) == null
                    && magicules(human) == 10_000.0;
        }));
        // Darkness Attack Resistance stops a small hit; Magic Resistance does not.
        checks.add(new SmokeTest.Check("demonic power: Darkness Attack Resistance stops a small hit, " +
                "Magic Resistance doesn't",
                () -> atTime(server, 6000, () -> {
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    caster(server, "dp_resist", DevilClass.LOW);
            // Two pigs, each with one resistance granted and toggled on.
            var darkness = resistant(fake, ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get());
            var magic = resistant(fake, ResistanceSkills.MAGIC_RESISTANCE.get());
            // The first orb goes into the darkness-resistant pig and must do 0.0 damage.
            float darkLoss = strike(DemonicPowerSkill.fire(demonicPower(fake), fake), darkness);
            // the first orb put it on cooldown; clear it to fire again
            demonicPower(fake).setCoolDown(0, 0);
            // The second orb must do the full 6.0 to the magic-resistant pig, the same as an
            // unprotected one.
            float magicLoss = strike(DemonicPowerSkill.fire(demonicPower(fake), fake), magic);
            darkness.discard();
            magic.discard();
            // Both pigs are discarded before the result is returned, whatever it is.
            return darkLoss == 0.0f && magicLoss == 6.0f;
        })));
        // Magic Circle: from Middle-class up the press opens a circle, and after
        // 3 seconds still standing the Devil is moved to its respawn point: 10%
        // paid on arrival, a minute to cool.
        checks.add(new SmokeTest.Check("magic circle: below Middle-class the press refuses",
                () -> {
            // Low is below Middle-class, so a press must leave no active circle.
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    caster(server, "circle_low", DevilClass.LOW);
            var power = demonicPower(fake);
            MagicCircle.press(power, fake);
            return !MagicCircle.active(power);
        }));
        checks.add(new SmokeTest.Check("magic circle: after 3 s a Middle-class Devil is sent to their " +
                "respawn point, 10% paid, 60 s to cool",
                () -> {
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    caster(server, "circle_go", DevilClass.MIDDLE);
            // The respawn point is set 40 blocks east on the surface. destination must resolve to
            // that same block.
            var home = home(fake, 40);
            boolean there = net.minecraft.core.BlockPos.containing(
                    MagicCircle.destination(fake).pos()).equals(home);
            var power = demonicPower(fake);
            // tick takes the game time as an argument, so the wait is simulated from this start
            // value without the world ticking.
            long start = fake.level().getGameTime();
            MagicCircle.press(power, fake);
            // start+59 is one tick short of the 60-tick (3 s) wait. The circle must still be
            // active, with nothing paid yet.
            MagicCircle.tick(power, fake, start + 59);
            boolean waited = MagicCircle.active(power) && magicules(fake) == 10_000.0;
            // At start+60 the circle must finish. Worked numbers: 10% of 10,000 is 1,000, leaving
            // 9,000.
            MagicCircle.tick(power, fake, start + 60);
            // Cooldown slot 1 is the one the circle uses; it must read 60 after a completed trip.
            // Slot 0 is the one cleared before orbs are fired.
            return there && waited && !MagicCircle.active(power)
                    && magicules(fake) == 9_000.0
                    && power.getCoolDown(1) == 60;
        }));
        // Stepping off the point or getting hit breaks it: nothing is paid.
        checks.add(new SmokeTest.Check("magic circle: a step away or a hit breaks it, nothing paid, 3 s to cool",
                () -> {
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    caster(server, "circle_break", DevilClass.MIDDLE);
            // A respawn point 40 blocks east is set, so the circle has somewhere to go when
            // pressed.
            home(fake, 40);
            var power = demonicPower(fake);
            long start = fake.level().getGameTime();
            MagicCircle.press(power, fake);
            // The player steps 0.6 blocks east after pressing. By start+20 the tick must have
            // ended the circle.
            fake.setPos(fake.getX() + 0.6, fake.getY(), fake.getZ());
            MagicCircle.tick(power, fake, start + 20);
            // A broken circle charges nothing and sets circle cooldown slot 1 to 3.
            boolean stepped = !MagicCircle.active(power) && magicules(fake) == 10_000.0
                    && power.getCoolDown(1) == 3;
            // Clears slot 1 so the second press is not refused by the 3 set just above.
            power.setCoolDown(0, 1);
            MagicCircle.press(power, fake);
            // A damage event of 2.0 from a generic source is passed straight to the Devil's damage
            // handler. The circle must end on the hit, and magicules must still read 10,000.
            DevilEvents.onDamagePost(new net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post(
                    fake, new net.neoforged.neoforge.common.damagesource.DamageContainer(
                            fake.damageSources().generic(), 2.0f)));
            return stepped && !MagicCircle.active(power) && magicules(fake) == 10_000.0;
        }));
        // Death (or a logout, or another dimension) ends the circle without
        // paying.
        checks.add(new SmokeTest.Check("magic circle: death, logging out or a new dimension mid-way ends it " +
                "with nothing paid",
                () -> {
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    caster(server, "circle_end", DevilClass.MIDDLE);
            var power = demonicPower(fake);
            // Each way of ending is tested on a fresh press of the same skill instance.
            MagicCircle.press(power, fake);
            DevilEvents.onDeath(new net.neoforged.neoforge.event.entity.living.LivingDeathEvent(
                    fake, fake.damageSources().generic()));
            boolean died = !MagicCircle.active(power);
            // Clears circle cooldown slot 1, so the next press is not refused by any cooldown the
            // previous ending set.
            power.setCoolDown(0, 1);
            MagicCircle.press(power, fake);
            DevilEvents.onLogout(new net.neoforged.neoforge.event.entity.player.PlayerEvent
                    .PlayerLoggedOutEvent(fake));
            boolean left = !MagicCircle.active(power);
            power.setCoolDown(0, 1);
            MagicCircle.press(power, fake);
            // Simulates a move from the overworld to the Nether without the player actually
            // changing level.
            DevilEvents.onChangedDimension(new net.neoforged.neoforge.event.entity.player
                    .PlayerEvent.PlayerChangedDimensionEvent(fake, Level.OVERWORLD, Level.NETHER));
            // All three endings must leave no active circle. The single magicule check covers all
            // three, because nothing was restored in between.
            return died && left && !MagicCircle.active(power)
                    && magicules(fake) == 10_000.0;
        }));
        // With no respawn point set the world spawn stands in.
        checks.add(new SmokeTest.Check("magic circle: with no respawn point it sends a Devil to the world spawn",
                () -> {
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    caster(server, "circle_spawn", DevilClass.MIDDLE);
            // A null position clears the respawn point, so destination has to fall back to the
            // world spawn.
            fake.setRespawnPosition(Level.OVERWORLD, null, 0.0f, false, false);
            var home = MagicCircle.destination(fake);
            var spawn = server.overworld().getSharedSpawnPos();
            // The destination must be the overworld and within 12 blocks of the shared spawn along
            // x and along z. Height is not checked.
            return home.newLevel() == server.overworld()
                    && Math.abs(home.pos().x - spawn.getX()) <= 12
                    && Math.abs(home.pos().z - spawn.getZ()) <= 12;
        }));
        // A charged respawn anchor is honoured, and summoning through it does
        // not use the anchor's charges up.
        checks.add(new SmokeTest.Check("magic circle: it sends a Devil to their respawn anchor, " +
                "which keeps its charge",
                () -> {
            // Returns false if the Nether is not loaded.
            var nether = server.getLevel(Level.NETHER);
            if (nether == null) return false;
            var anchor = new net.minecraft.core.BlockPos(0, 100, 0);
            // Clears a 5×3×5 space of air from the anchor's height upward, so there is room to
            // stand beside it.
            for (var p : net.minecraft.core.BlockPos.betweenClosed(anchor.offset(-2, 0, -2),
                    anchor.offset(2, 2, 2))) {
                nether.setBlockAndUpdate(p, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
            }
            // Lays a 5×5 stone floor one block below the anchor.
            for (var p : net.minecraft.core.BlockPos.betweenClosed(anchor.offset(-2, -1, -2),
                    anchor.offset(2, -1, 2))) {
                nether.setBlockAndUpdate(p, net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
            }
            // Places a respawn anchor with one charge, the least that lets it count as charged.
            nether.setBlockAndUpdate(anchor, net.minecraft.world.level.block.Blocks.RESPAWN_ANCHOR
                    .defaultBlockState().setValue(
                            net.minecraft.world.level.block.RespawnAnchorBlock.CHARGE, 1));
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    caster(server, "circle_anchor", DevilClass.MIDDLE);
            // forced is false here, so the point counts only if the charged anchor is accepted.
            fake.setRespawnPosition(Level.NETHER, anchor, 0.0f, false, false);
            var home = MagicCircle.destination(fake);
            // The destination must be in the Nether within 3 blocks of the anchor's centre. Only
            // destination is called, so the charge check shows that finding the point did not use
            // up the charge.
            return home.newLevel() == nether
                    && home.pos().distanceTo(
                            net.minecraft.world.phys.Vec3.atCenterOf(anchor)) < 3.0
                    && nether.getBlockState(anchor).getValue(
                            net.minecraft.world.level.block.RespawnAnchorBlock.CHARGE) == 1;
        }));
        // In Tensura's boss arena a Devil has no circle.
        checks.add(new SmokeTest.Check("magic circle: Tensura's boss arena refuses it",
                () -> {
            // Returns false if Tensura's boss arena dimension is not loaded.
            var arena = server.getLevel(io.github.manasmods.tensura.registry.dimension
                    .TensuraDimensions.BOSS_AREA);
            if (arena == null) return false;
            // The caster is built by hand in the arena level, because caster and outdoors always
            // use the overworld.
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    net.neoforged.neoforge.common.util.FakePlayerFactory.get(
                            arena, profile("circle_arena"));
            RaceAPI.getRaceFrom(fake).setRace(race(DevilClass.MIDDLE), false);
            DivineSmokeChecks.energy(fake, 10_000.0, 10_000.0);
            SkillAPI.getSkillsFrom(fake).updateSkill(
                    DxDSkills.DEMONIC_POWER.get().createDefaultInstance(), false);
            var power = demonicPower(fake);
            MagicCircle.press(power, fake);
            return !MagicCircle.active(power);
        }));
        // Tensura's Holy Damage effect hurts a Devil, and leaves a pig with no
        // race alone.
        checks.add(new SmokeTest.Check("holy: Tensura's Holy Damage effect hurts a Devil, not a race-less pig",
                () -> {
            // The holy tick is run by hand on a Low-class Devil pig and on a race-less pig.
            var fake = AscalonSmokeChecks.player(server, "holy_effect");
            var devil = devilMob(fake, DevilClass.LOW);
            var plain = DivineSmokeChecks.mob(fake, EntityType.PIG, 5.0);
            float devilLoss = holyTick(devil);
            float plainLoss = holyTick(plain);
            devil.discard();
            plain.discard();
            // not asserting the amount, only that it hurts
            return devilLoss > 0 && plainLoss == 0f;
        }));
        // Holy Water's splash hurts a Devil and spares the race-less.
        checks.add(new SmokeTest.Check("holy water: its splash hurts a Devil pig and spares a race-less one beside it",
                () -> {
            var fake = AscalonSmokeChecks.player(server, "holy_water");
            var devil = devilMob(fake, DevilClass.LOW);
            // The race-less pig is made with the same 3.0 argument to mob that devilMob uses, and
            // the splash is centred on the Devil pig.
            var plain = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
            float devilBefore = devil.getHealth();
            float plainBefore = plain.getHealth();
            // splash returns how many entities it hit, and that must be exactly 1: the Devil.
            int hit = io.github.ralrolin.dxdtensura.entity.HolyWaterProjectile.splash(
                    server.overworld(), devil.position(), fake);
            // The Devil's health must drop, while the race-less pig's must be exactly unchanged.
            boolean ok = hit == 1
                    && devil.getHealth() < devilBefore
                    && plain.getHealth() == plainBefore;
            devil.discard();
            plain.discard();
            return ok;
        }));
        checks.add(new SmokeTest.Check("holy water: its recipe (a water bottle and a gold nugget) is loaded",
                () -> server.getRecipeManager().byKey(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "dxdtensura", "holy_water")).isPresent()));
        // A Devil holding Ascalon burns, and a Devil that is a dragon too burns
        // only once.
        checks.add(new SmokeTest.Check("holy: a Devil holding Ascalon burns, once even when it is a dragon too",
                () -> {
            var fake = AscalonSmokeChecks.player(server, "holy_burn");
            var devil = devilMob(fake, DevilClass.LOW);
            // Both pigs start as Low-class Devils. The second one also gets Boosted Gear, which
            // must make Draconic.is true for it only.
            var both = devilMob(fake, DevilClass.LOW);
            SkillAPI.getSkillsFrom(both).updateSkill(
                    io.github.ralrolin.dxdtensura.registry.DxDSkills.BOOSTED_GEAR.get()
                            .createDefaultInstance(), false);
            float devilLoss = burnLoss(devil);
            // The Draconic Devil must take exactly the same burn as the plain Devil, so being a
            // dragon too adds no second burn.
            float bothLoss = burnLoss(both);
            devil.discard();
            both.discard();
            return devilLoss > 0 && bothLoss == devilLoss
                    && Draconic.is(both) && !Draconic.is(devil);
        }));
        // Ascalon's own strike: a plain hit does a pig's worth, Ascalon on a
        // Devil adds the holy blow on top.
        checks.add(new SmokeTest.Check("holy: Ascalon's holy strike hits a Devil", () -> {
            var slayer = AscalonSmokeChecks.player(server, "holy_strike");
            var devil = devilMob(slayer, DevilClass.LOW);
            var plain = DivineSmokeChecks.mob(slayer, EntityType.PIG, 5.0);
            // Ascalon is put in the slayer's main hand; the finally block empties the hand and
            // discards both pigs even if a swing throws.
            slayer.setItemInHand(InteractionHand.MAIN_HAND,
                    new ItemStack(DxDItems.ASCALON.get()));
            try {
                float devilLoss = swing(slayer, devil);
                float plainLoss = swing(slayer, plain);
                // the plain hit is exactly the stock attack; the devil takes
                // strictly more of it
                return plainLoss == 10.0f && devilLoss > 10.0f;
            } finally {
                slayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                devil.discard();
                plain.discard();
            }
        }));
        // A Devil is at home in Hell and nowhere else, a human never, and the
        // poison check is hooked into the existence storage.
        checks.add(new SmokeTest.Check("hell: a Devil in Hell is at home, not in the overworld; a human isn't; " +
                "the poison check is hooked",
                () -> {
            // Returns false if Hell is not loaded.
            var hell = server.getLevel(TensuraDimensions.HELL);
            if (hell == null) return false;
            net.neoforged.neoforge.common.util.FakePlayer devil =
                    net.neoforged.neoforge.common.util.FakePlayerFactory.get(
                            hell, profile("hell_home"));
            RaceAPI.getRaceFrom(devil).setRace(race(DevilClass.LOW), false);
            net.neoforged.neoforge.common.util.FakePlayer human =
                    net.neoforged.neoforge.common.util.FakePlayerFactory.get(
                            hell, profile("hell_human"));
            RaceAPI.getRaceFrom(human).setRace(TensuraRaces.HUMAN.get(), false);
            // A Low-class Devil standing on the overworld surface must not be at home there.
            var fake = outdoors(server, "hell_outside", DevilClass.LOW);
            // Scans ExistenceStorage's declared methods at run time. This passes only if one of
            // them has a name containing "devilAtHome".
            boolean hooked = java.util.Arrays.stream(
                            io.github.manasmods.tensura.storage.ep.ExistenceStorage.class
                                    .getDeclaredMethods())
                    .anyMatch(m -> m.getName().contains("devilAtHome"));
            // atHome is called with a dimension key. The Devil is at home in Hell, the human in
            // Hell is not, and the overworld Devil is not.
            return Devils.atHome(devil, TensuraDimensions.HELL)
                    && !Devils.atHome(human, TensuraDimensions.HELL)
                    && !Devils.atHome(fake, Level.OVERWORLD)
                    && hooked;
        }));
        // The caller receives the checks in the order they were added.
        return checks;
    }

    /** A pig of the given Devil class, with plenty of health. */
    private static net.minecraft.world.entity.LivingEntity devilMob(
            net.neoforged.neoforge.common.util.FakePlayer fake, DevilClass devilClass) {
        // Starts from the same kind of pig DivineSmokeChecks.mob makes for the race-less targets,
        // so the race is the only difference between them.
        var pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        RaceAPI.getRaceFrom(pig).setRace(race(devilClass), false);
        // reset the existence data for the new race
        ((TensuraRace) (Object) race(devilClass)).resetExistenceData(pig);
        // more health than any of the hits take
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        pig.setHealth(pig.getMaxHealth());
        return pig;
    }

    /** Drives Tensura's own holy tick by hand once, and reports the damage done. */
    private static float holyTick(net.minecraft.world.entity.LivingEntity target) {
        // 100 ticks of Tensura's Holy Damage are added, so the effect is on the target when its
        // tick runs.
        target.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                io.github.manasmods.tensura.registry.effect.TensuraMobEffects
                        .getReference(io.github.manasmods.tensura.registry.effect.TensuraMobEffects.HOLY_DAMAGE),
                100));
        // clear the hurt immunity so the tick lands
        target.invulnerableTime = 0;
        float before = target.getHealth();
        ((net.minecraft.world.effect.MobEffect) io.github.manasmods.tensura.registry.effect
                .TensuraMobEffects.HOLY_DAMAGE.get()).applyEffectTick(target, 0);
        return before - target.getHealth();
    }

    /** Puts Ascalon in the hand and reports the damage of one holy burn. */
    private static float burnLoss(net.minecraft.world.entity.LivingEntity holder) {
        // Ascalon goes into the holder's main hand only for the one burn call, and the hand is
        // emptied before the result is returned.
        holder.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DxDItems.ASCALON.get()));
        holder.invulnerableTime = 0;
        float before = holder.getHealth();
        // burn is called once directly; the loss is the health before minus the health after.
        io.github.ralrolin.dxdtensura.event.AscalonEvents.burn(holder);
        holder.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return before - holder.getHealth();
    }

    /** One swing from the player; the invulnerability window does not eat it. */
    private static float swing(net.neoforged.neoforge.common.util.FakePlayer attacker,
            net.minecraft.world.entity.LivingEntity target) {
        target.invulnerableTime = 0;
        float before = target.getHealth();
        // The amount is always 10.0 whatever is held, with a player-attack source from the
        // attacker, so any item-based extra must come from handlers reacting to the hurt.
        target.hurt(attacker.damageSources().playerAttack(attacker), 10.0f);
        return before - target.getHealth();
    }

    /** A respawn point to the east, snapped to the surface. */
    private static net.minecraft.core.BlockPos home(
            net.neoforged.neoforge.common.util.FakePlayer fake, int distance) {
        var level = fake.serverLevel();
        // The target is the player's block column plus distance on x, with z unchanged.
        int x = fake.getBlockX() + distance;
        int z = fake.getBlockZ();
        // The y value is the MOTION_BLOCKING height at that column, the first block above the top
        // blocking block.
        var home = new net.minecraft.core.BlockPos(x,
                level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z),
                z);
        // forced is true, so the point is kept without a bed or anchor there.
        fake.setRespawnPosition(Level.OVERWORLD, home, 0.0f, true, false);
        return home;
    }

    /** A raced player with full magicules and Demonic Power, standing out in the open. */
    private static net.neoforged.neoforge.common.util.FakePlayer caster(
            MinecraftServer server, String name, @Nullable DevilClass devilClass) {
        // outdoors sets the race and position first; the magicules and the skill are added after.
        var fake = outdoors(server, name, devilClass);
        // 10,000 of 10,000 gives the exact starting value the orb and circle checks subtract from.
        DivineSmokeChecks.energy(fake, 10_000.0, 10_000.0);
        SkillAPI.getSkillsFrom(fake).updateSkill(
                DxDSkills.DEMONIC_POWER.get().createDefaultInstance(), false);
        // clear any cooldown left from an earlier check
        demonicPower(fake).setCoolDown(0, 0);
        return fake;
    }

    private static ManasSkillInstance demonicPower(
            net.neoforged.neoforge.common.util.FakePlayer fake) {
        // orElseThrow makes a check throw instead of returning false if the player lacks Demonic
        // Power.
        return SkillAPI.getSkillsFrom(fake)
                .getSkill(io.github.ralrolin.dxdtensura.registry.DxDSkills
                        .DEMONIC_POWER.get()).orElseThrow();
    }

    /**
     * Strikes {@code target} with the orb and reports the health it lost.
     */
    private static float strike(@Nullable DemonicPowerOrb orb,
            net.minecraft.world.entity.LivingEntity target) {
        // A refused cast reaches here as null and counts as no damage.
        if (orb == null) return 0.0f;
        // clear the hurt immunity so the hit isn't refused
        target.invulnerableTime = 0;
        float before = target.getHealth();
        orb.strike(target);
        // The orb is discarded right after its one strike, so it cannot hit anything else.
        orb.discard();
        // Positive means health lost; 0.0 means the hit was refused or fully resisted.
        return before - target.getHealth();
    }

    /** A pig with the given resistance switched on. */
    private static net.minecraft.world.entity.LivingEntity resistant(
            net.neoforged.neoforge.common.util.FakePlayer fake,
            io.github.manasmods.manascore.skill.api.ManasSkill resistance) {
        var pig = DivineSmokeChecks.mob(fake, EntityType.PIG, 3.0);
        // Gives the pig 1,000 of 1,000 magicules before the resistance skill is granted to it.
        DivineSmokeChecks.energy(pig, 1_000.0, 1_000.0);
        SkillAPI.getSkillsFrom(pig).updateSkill(resistance.createDefaultInstance(), false);
        // The skill is toggled on only if it was granted; if it was not, the pig comes back
        // without it.
        SkillAPI.getSkillsFrom(pig).getSkill(resistance).ifPresent(
                instance -> instance.setToggled(true));
        return pig;
    }

    private static double magicules(net.minecraft.world.entity.LivingEntity entity) {
        // Reads the current magicule value from Tensura's existence storage; the checks compare it
        // exactly with 9,900, 9,000, 50 and 10,000.
        return TensuraStorages.getExistenceFrom(entity).getMagicule();
    }

    /**
     * A chosen-raced player out in the open on solid ground, so the sky checks
     * see a real outdoor state instead of whatever column it spawned in.
     */
    private static net.neoforged.neoforge.common.util.FakePlayer outdoors(
            MinecraftServer server, String name, @Nullable DevilClass devilClass) {
        var fake = AscalonSmokeChecks.player(server, name);
        // A null class means Tensura's human race; any other class means that Devil race.
        RaceAPI.getRaceFrom(fake).setRace(
                devilClass == null ? TensuraRaces.HUMAN.get() : race(devilClass), false);
        var level = server.overworld();
        var spawn = level.getSharedSpawnPos();
        // Adding 0.5 to x and z centres the player on the spawn block. The MOTION_BLOCKING height
        // stands the player on the topmost blocking block of that column.
        fake.setPos(spawn.getX() + 0.5,
                level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                        spawn.getX(), spawn.getZ()),
                spawn.getZ() + 0.5);
        return fake;
    }

    /**
     * Sets the day time and clear weather, runs {@code check}, and puts the
     * world back the way it was.
     */
    private static boolean atTime(MinecraftServer server, long dayTime,
            java.util.function.BooleanSupplier check) {
        var level = server.overworld();
        // The day time and the rain flag are saved before anything changes, so finally can restore
        // them.
        long before = level.getDayTime();
        boolean raining = level.isRaining();
        // a long clear so nothing thunders or rains into a check mid-way
        level.setDayTime(dayTime);
        // Sets 6,000 ticks of clear weather, with no rain and no thunder.
        level.setWeatherParameters(6_000, 0, false, false);
        // the sky brightness is cached from the clock at the last tick; without
        // recomputing it the check would read the old sky
        level.updateSkyBrightness();
        try {
            return check.getAsBoolean();
        } finally {
            // Runs even when check throws. The clock is put back, and rain is restarted for 6,000
            // ticks only if it was raining before.
            level.setDayTime(before);
            if (raining) level.setWeatherParameters(0, 6_000, true, false);
            // Recomputes the sky brightness again after the restore, so later code reads the
            // restored sky.
            level.updateSkyBrightness();
        }
    }

    /** Grants Night Sight and switches it on, as the skill screen would. */
    private static ManasSkillInstance nightSight(
            net.neoforged.neoforge.common.util.FakePlayer fake) {
        // Grants a default Night Sight instance, then reads back the stored instance so the toggle
        // lands on the one the player holds.
        SkillAPI.getSkillsFrom(fake).updateSkill(
                DxDSkills.NIGHT_SIGHT.get().createDefaultInstance(), false);
        var instance = SkillAPI.getSkillsFrom(fake)
                .getSkill(DxDSkills.NIGHT_SIGHT.get()).orElseThrow();
        // Toggled on, as the tests expect Night Sight to act only while it is switched on.
        instance.setToggled(true);
        return instance;
    }

    private static double modifier(net.minecraft.world.entity.LivingEntity entity,
            net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute,
            net.minecraft.resources.ResourceLocation id) {
        // A modifier missing under this id reads as 0.0, so "absent" and "zero amount" cannot be
        // told apart here.
        var modifier = entity.getAttribute(attribute).getModifier(id);
        return modifier == null ? 0.0 : modifier.amount();
    }

    private static com.mojang.authlib.GameProfile profile(String name) {
        // nameUUIDFromBytes gives a name-based UUID, so the same check name yields the same
        // profile on every run.
        return new com.mojang.authlib.GameProfile(
                java.util.UUID.nameUUIDFromBytes(
                        ("dxdtensura-smoke-" + name).getBytes()),
                "[dxdtensura-" + name + "]");
    }

    /**
     * A survival Low-class Devil without flight stands in for every wings check.
     */
    private static boolean wings(MinecraftServer server, String name,
            java.util.function.Predicate<net.neoforged.neoforge.common.util.FakePlayer> check) {
        var fake = AscalonSmokeChecks.player(server, name);
        // Survival mode, so the game mode itself grants no flight.
        fake.setGameMode(GameType.SURVIVAL);
        // Every wings check starts as Low-class, which is why the speed expected on opening is
        // Low's 0.8F.
        RaceAPI.getRaceFrom(fake).setRace(race(DevilClass.LOW), false);
        // Flight is cleared by hand after setRace, so every wings check starts with neither mayfly
        // nor flying.
        fake.getAbilities().mayfly = false;
        fake.getAbilities().flying = false;
        return check.test(fake);
    }

    /** Presses the ability key, as the keybind does. */
    private static void activate(net.neoforged.neoforge.common.util.FakePlayer fake) {
        // Calls the race's onActivateAbility with its own instance, as the keybind would. It
        // throws if the player has no race.
        var instance = RaceAPI.getRaceFrom(fake).getRace().orElseThrow();
        instance.getRace().onActivateAbility(instance, fake);
    }

    private static boolean raceMenu() {
        // The cast through Object lets the config returned by ConfigRegistry be read as Tensura's
        // ReincarnationConfig, whose Races section holds the lists.
        var races = ((io.github.manasmods.tensura.config.ReincarnationConfig) (Object)
                ConfigRegistry.getConfig(io.github.manasmods.tensura.config.ReincarnationConfig.class)).Races;
        String id = DevilClass.LOW.raceId().toString();
        // Counting exactly 1 in each of the four lists fails both a list that lacks the Low-class
        // id and one that lists it twice.
        return List.of(races.startingRaces, races.randomRaces, races.reincarnationRacesMastered,
                races.reincarnationRandomRacesMastered).stream()
                .allMatch(list -> list.stream().filter(id::equals).count() == 1);
    }

    private static boolean requirements() {
        // Ultimate-class takes EP and boss kills.
        Map<EvolutionRequirement, Float> ultimate =
                ((TensuraRace) (Object) race(DevilClass.ULTIMATE)).getEvolutionRequirements(null, null);
        // Both of these scan the requirement keys for a match. Extra requirements besides the EP
        // and boss ones do not fail the check.
        boolean ep = ultimate.keySet().stream().anyMatch(r ->
                r instanceof EvolutionRequirement.EPRequirement e && e.getRequirement() == 400_000);
        boolean bosses = ultimate.keySet().stream().anyMatch(r ->
                r instanceof EvolutionRequirement.BossRequirement b && b.getRequirement() == 4);
        // Satan-class takes nothing but an awakening.
        Map<EvolutionRequirement, Float> satan =
                ((TensuraRace) (Object) race(DevilClass.SATAN)).getEvolutionRequirements(null, null);
        // Satan must have exactly one requirement, and it must be an AwakenRequirement; any extra
        // requirement fails the check.
        boolean awaken = satan.size() == 1
                && satan.keySet().iterator().next()
                instanceof EvolutionRequirement.AwakenRequirement;
        return ep && bosses && awaken;
    }

    private static ManasRace race(DevilClass devilClass) {
        // get() takes the race from the class's registry entry. Every race lookup in these checks
        // goes through here.
        return DxDRaces.raceOf(devilClass).get();
    }

    private static Optional<ManasRaceInstance> devilPig(MinecraftServer server,
            DevilClass devilClass) {
        // The pig is only created, never added to the level.
        net.minecraft.world.entity.LivingEntity pig = EntityType.PIG.create(server.overworld());
        RaceAPI.getRaceFrom(pig).setRace(race(devilClass), false);
        // Reads back what setRace stored, so an empty result shows the race did not apply.
        return RaceAPI.getRaceFrom(pig).getRace();
    }

    private static boolean everyClass(Predicate<DevilClass> check) {
        // Goes through the classes in declaration order.
        for (DevilClass c : DevilClass.values()) {
            if (!check.test(c)) {
                // Logs the first class that fails and stops, so later classes are not tested on
                // that run.
                DxDTensura.LOGGER.error("[dxdtensura] devil smoke: {} failed", c);
                return false;
            }
        }
        // All classes passed; true is returned.
        return true;
    }
}
