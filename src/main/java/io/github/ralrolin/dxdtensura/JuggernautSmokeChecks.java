/*
 * Defines the Juggernaut Drive's smoke checks, each a label paired with a supplier that answers
 * true only when every expected reading holds. Most checks go through run(), which gets a named
 * fake player, gives it a fresh skill instance through SmokeTest.freshInstance, runs the check and
 * then, in a finally block, strips the Drive and Scale Mail state, effects, stat modifiers, flight
 * and creative flags and the inventory. scaleMail() and dragon() put the player into a known
 * starting state. tick() calls the boost tick handler directly, and checks stand in for elapsed
 * time by moving stored start times into the past. The lifespan checks build their own players
 * through player() and drive LifespanLedger's pay and tick. Checks that change config values,
 * place blocks or spawn mobs put them back in finally blocks.
 */
package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.entity.LonginusSmasherBeam;
import io.github.ralrolin.dxdtensura.event.BoostTickHandler;
import io.github.ralrolin.dxdtensura.registry.DxDAttachments;
import io.github.ralrolin.dxdtensura.registry.DxDDamageTypes;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.BreakerStats;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.Incantation;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautMath;
import io.github.ralrolin.dxdtensura.skill.JuggernautState;
import io.github.ralrolin.dxdtensura.skill.JuggernautStats;
import io.github.ralrolin.dxdtensura.skill.LifespanLedger;
import io.github.ralrolin.dxdtensura.skill.LonginusSmasher;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The Juggernaut Drive's checks; {@link SmokeTest} runs them. */
final class JuggernautSmokeChecks {
    private JuggernautSmokeChecks() {
    }

    /**
     * Builds the list in a fixed order; each supplier is evaluated later by SmokeTest, not here.
     * Entries wrapped in run() get a per-check fake player named by the second argument, so their
     * state does not mix. The lifespan entries and otherPlayersLineDoesntCount take the server
     * themselves because they need players of their own.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();
        // The lifespan checks come first and call the server-taking methods directly, without
        // run()'s cleanup. Each uses its own player name, and player() resets the debt to zero
        // when the player is fetched.
        checks.add(new SmokeTest.Check("lifespan: one payment lowers max health by 10%",
                () -> oneDriveCostsATenth(server)));
        checks.add(new SmokeTest.Check("lifespan: five payments reach the floor and a sixth is refused",
                () -> fiveDrivesThenRefused(server)));
        checks.add(new SmokeTest.Check("lifespan: the debt survives death", () -> debtSurvivesDeath(server)));
        checks.add(new SmokeTest.Check("lifespan: a dragonewt race clears it", () -> dragonRaceClearsIt(server)));
        checks.add(new SmokeTest.Check("lifespan: the old spiritual-health modifier is taken off",
                () -> oldModifierGone(server)));
        checks.add(new SmokeTest.Check("lifespan: /dxdtensura lifespan clear wipes it, for operators only",
                () -> commandClearsIt(server)));
        checks.add(new SmokeTest.Check("lifespan: creative pays nothing and is never refused at the floor",
                () -> run(server, "creative_price", JuggernautSmokeChecks::creativeSkipsThePrice)));
        checks.add(new SmokeTest.Check("juggernaut: the dragon roars now and then, 20-40 s apart, never over a Smasher's charge",
                () -> run(server, "idle_roar", JuggernautSmokeChecks::roarsNowAndThen)));
        checks.add(new SmokeTest.Check("smasher: Longinus Smasher isn't physical, the claws and shockwave are",
                () -> run(server, "smasher_physical", JuggernautSmokeChecks::smasherNotPhysical)));
        checks.add(new SmokeTest.Check("juggernaut: the dragon can't fly though the Scale Mail under it could",
                () -> run(server, "grounded", JuggernautSmokeChecks::dragonGrounded)));
        checks.add(new SmokeTest.Check("juggernaut: nothing refills its magicules, so a magicule-dense area can't feed it",
                () -> run(server, "no regen", JuggernautSmokeChecks::noMagiculeRegen)));
        checks.add(new SmokeTest.Check("juggernaut: release forms the dragon at 4x, with its stats and a 10% debt",
                () -> run(server, "form", JuggernautSmokeChecks::formsTheDragon)));
        checks.add(new SmokeTest.Check("juggernaut: the stacks climb a stack a second to cap + 2, free",
                () -> run(server, "stacks", JuggernautSmokeChecks::stacksClimbFree)));
        checks.add(new SmokeTest.Check("juggernaut: upkeep, then the burn, ends at the floor with the aftermath and the lock",
                () -> run(server, "dry", JuggernautSmokeChecks::burnEndsAtTheFloor)));
        checks.add(new SmokeTest.Check("juggernaut: creative ends at 90 s",
                () -> run(server, "creative", JuggernautSmokeChecks::creativeEndsAtTheLimit)));
        checks.add(new SmokeTest.Check("juggernaut: the Scale Mail's own time limit doesn't end the dragon",
                () -> run(server, "bblimit", JuggernautSmokeChecks::scaleMailLimitPaused)));
        checks.add(new SmokeTest.Check("juggernaut: presses are refused in the dragon and while silent, summon too",
                () -> run(server, "presses", JuggernautSmokeChecks::pressesRefused)));
        checks.add(new SmokeTest.Check("juggernaut: the aftermath's halved maxima never leave aura or magicules over them",
                () -> run(server, "spent_clamp", JuggernautSmokeChecks::spentDragonClamps)));
        checks.add(new SmokeTest.Check("juggernaut: the upkeep and the Smasher never take the magicules to zero",
                () -> run(server, "reserve", JuggernautSmokeChecks::magiculesNeverEmptied)));
        checks.add(new SmokeTest.Check("juggernaut: a death in the dragon ends it as a death, even while skills are suspended",
                () -> run(server, "dead", JuggernautSmokeChecks::deathWhileSuspended)));
        checks.add(new SmokeTest.Check("juggernaut: Tensura suspending skills doesn't end the dragon, its claws keep the Boost",
                () -> run(server, "suspended", JuggernautSmokeChecks::suspensionKeepsTheDragon)));
        checks.add(new SmokeTest.Check("juggernaut: the life burn is net of spiritual-health regeneration",
                () -> run(server, "burn_regen", JuggernautSmokeChecks::burnOutpacesRegen)));
        checks.add(new SmokeTest.Check("juggernaut: the Dragon Shot mode is named Longinus Smasher in the dragon",
                () -> run(server, "mode_name", JuggernautSmokeChecks::smasherModeName)));
        checks.add(new SmokeTest.Check("juggernaut: clearing the summon's Tensura cooldown lifts the silence",
                () -> run(server, "silence_cleared", JuggernautSmokeChecks::cooldownCommandLiftsSilence)));
        checks.add(new SmokeTest.Check("juggernaut: Magic Interference II ends it",
                () -> run(server, "interference", JuggernautSmokeChecks::interferenceEndsIt)));
        checks.add(new SmokeTest.Check("juggernaut: death ends it and the aftermath comes on respawn",
                () -> run(server, "death", JuggernautSmokeChecks::deathThenRespawn)));
        checks.add(new SmokeTest.Check("juggernaut: a stale heartbeat (logout) ends it on the next tick",
                () -> run(server, "logout", JuggernautSmokeChecks::staleHeartbeatEndsIt)));
        checks.add(new SmokeTest.Check("juggernaut: a copy is never in the dragon",
                () -> run(server, "copy", JuggernautSmokeChecks::copyIsNeverTheDragon)));
        checks.add(new SmokeTest.Check("juggernaut: it bursts out of a 2-high stone tunnel",
                () -> run(server, "tunnel", JuggernautSmokeChecks::burstsOutOfATunnel)));
        checks.add(new SmokeTest.Check("juggernaut: boxed in obsidian it takes no suffocation damage",
                () -> run(server, "obsidian", JuggernautSmokeChecks::noSuffocationInObsidian)));
        checks.add(new SmokeTest.Check("juggernaut: the held item is stowed and the hand stays empty",
                () -> run(server, "hand", JuggernautSmokeChecks::handStaysEmpty)));
        checks.add(new SmokeTest.Check("claws: they hit a nearby pig with the Boost",
                () -> run(server, "claws", JuggernautSmokeChecks::clawsHitWithTheBoost)));
        checks.add(new SmokeTest.Check("claws: a tamed wolf and a teammate are spared",
                () -> run(server, "spared", JuggernautSmokeChecks::alliesAreSpared)));
        checks.add(new SmokeTest.Check("shockwave: a second pig beside the target takes half, and it never chains",
                () -> run(server, "shockwave", JuggernautSmokeChecks::shockwaveTakesHalfOnce)));
        checks.add(new SmokeTest.Check("incantation: the five lines prime it and the release press forms the dragon",
                () -> run(server, "chant", JuggernautSmokeChecks::fiveLinesThenRelease)));
        checks.add(new SmokeTest.Check("incantation: a wrong line or extra words don't advance it",
                () -> run(server, "wrong", JuggernautSmokeChecks::wrongLinesDontCount)));
        // This check needs the server to make a second speaker, so it wraps the call in a lambda
        // instead of a method reference.
        checks.add(new SmokeTest.Check("incantation: another player's line doesn't count",
                () -> run(server, "other", fake -> otherPlayersLineDoesntCount(server, fake))));
        checks.add(new SmokeTest.Check("incantation: the window and the prime run out",
                () -> run(server, "window", JuggernautSmokeChecks::windowAndPrimeRunOut)));
        checks.add(new SmokeTest.Check("incantation: not learned, the lines are plain chat",
                () -> run(server, "unlearned", JuggernautSmokeChecks::unlearnedIsPlainChat)));
        checks.add(new SmokeTest.Check("incantation: a full meter under 20% health starts the takeover; its fifth line forms the dragon",
                () -> run(server, "takeover", JuggernautSmokeChecks::takeoverFormsTheDragon)));
        checks.add(new SmokeTest.Check("incantation: the book's lines copy on click, and an old book is brought up to date",
                () -> run(server, "book_copy", JuggernautSmokeChecks::bookLinesCopy)));
        checks.add(new SmokeTest.Check("incantation: the first Drive's end teaches the words and gives the book",
                () -> run(server, "lesson", JuggernautSmokeChecks::firstDriveTeaches)));
        checks.add(new SmokeTest.Check("smasher: a press at full stacks charges and fires at 334 ticks, not before",
                () -> run(server, "smasher", JuggernautSmokeChecks::smasherChargesThenFires)));
        checks.add(new SmokeTest.Check("smasher: a press without full stacks is refused",
                () -> run(server, "smasher_short", JuggernautSmokeChecks::smasherNeedsFullStacks)));
        checks.add(new SmokeTest.Check("smasher: a pig 20 blocks ahead takes 40 x 2^stacks and a stone wall breaks",
                () -> run(server, "smasher_beam", JuggernautSmokeChecks::smasherBeamHitsAndBores)));
        checks.add(new SmokeTest.Check("smasher: the stacks and 10% magicules are spent",
                () -> run(server, "smasher_cost", JuggernautSmokeChecks::smasherSpendsStacksAndMagicules)));
        checks.add(new SmokeTest.Check("smasher: too few magicules burn life, never past the floor, and end the Drive there",
                () -> run(server, "smasher_life", JuggernautSmokeChecks::smasherBurnsLifeToTheFloor)));
        checks.add(new SmokeTest.Check("smasher: the Drive ending mid-charge cancels it",
                () -> run(server, "smasher_cut", JuggernautSmokeChecks::endingCancelsTheCharge)));
        return checks;
    }

    /** The dragon at full stacks and facing +X. */
    private static ManasSkillInstance fullDragon(FakePlayer fake, boolean creative) {
        // The dragon is formed 41 ticks in the past, and then the boost is reset and restarted at
        // now. Adding liveCap stacks all stamped at now leaves the count at the live cap, which is
        // what the Smasher checks treat as full stacks.
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = dragon(fake, creative, 41);
        fake.setYRot(-90); // yaw -90 faces +X
        // A pitch of zero levels the gaze, so a beam fired from here runs along +X at chest
        // height. The beam check places its wall and pig there.
        fake.setXRot(0);
        BoostState.reset(instance);
        BoostState.startBoosting(instance, now);
        // The cap is read only after the dragon has formed, so it is the dragon's live cap and not
        // the Scale Mail's.
        int cap = BoostedGearSkill.liveCap(instance);
        for (int i = 0; i < cap; i++) {
            BoostState.addStack(instance, now);
        }
        return instance;
    }

    /** A press of mode 2 ("Dragon Shot", named "Longinus Smasher" in the dragon). */
    private static void press(FakePlayer fake, ManasSkillInstance instance) {
        // The first numeric argument is passed as 0 and the last is the mode index. Mode 2 is the
        // one smasherModeName expects to be named longinus_smasher while in the dragon.
        DxDSkills.BOOSTED_GEAR.get().onPressed(instance, fake, 0, 2);
    }

    private static boolean smasherChargesThenFires(FakePlayer fake) {
        // Moves the player to an X offset of its own, different from the other checks' offsets in
        // this file, and high above spawn.
        nearSpawn(fake, -36);
        ManasSkillInstance instance = fullDragon(fake, true);
        long now = fake.level().getGameTime();
        press(fake, instance);
        // The press must start a charge stamped with the current game time, so the charge start is
        // compared to now exactly.
        boolean charging = JuggernautState.charging(instance)
                && JuggernautState.chargeStart(instance) == now;
        // One tick short of the charge: nothing yet.
        JuggernautState.startCharge(instance, now - DxDConfig.smasherChargeTicks() + 1);
        tick(fake);
        boolean notYet = JuggernautState.charging(instance);
        // The charge'th tick fires: stacks 0, in the dragon, boosting.
        JuggernautState.startCharge(instance, now - DxDConfig.smasherChargeTicks());
        tick(fake);
        boolean fired = !JuggernautState.charging(instance)
                && BoostState.stacks(instance) == 0
                && JuggernautDrive.inDragon(instance) && BoostState.boosting(instance);
        DxDTensura.LOGGER.info("[dxdtensura] smasher: charging={} notYet={} fired={}",
                charging, notYet, fired);
        return charging && notYet && fired;
    }

    private static boolean smasherNeedsFullStacks(FakePlayer fake) {
        // Full stacks are made first and then clamped down to 2, so the press meets a boosting
        // dragon that is short of stacks. No charge may start.
        ManasSkillInstance instance = fullDragon(fake, true);
        BoostState.clampStacks(instance, 2);
        press(fake, instance);
        return !JuggernautState.charging(instance);
    }

    /** A beam faced at a pig 20 blocks ahead takes `base x 2^stacks` and breaks a stone wall. */
    private static boolean smasherBeamHitsAndBores(FakePlayer fake) {
        nearSpawn(fake, -60);
        // The two config values are saved here and put back in finally, whatever the outcome.
        boolean breaking = DxDConfig.DRAGON_SHOT_BREAKS_BLOCKS.get();
        int maxStacks = DxDConfig.MAX_STACKS.get();
        DxDConfig.DRAGON_SHOT_BREAKS_BLOCKS.set(true);
        // Caps the base stacks at 5 so the expected damage stays a known power of two of the live
        // stack count.
        DxDConfig.MAX_STACKS.set(5);
        ManasSkillInstance instance = fullDragon(fake, true);
        // One tick so the dragon's size and position are settled before the chest height is
        // measured.
        tick(fake);
        // Aims at 60% of the bounding-box height, the same height the beam from fullDragon's level
        // gaze runs at.
        double chestY = fake.getY() + fake.getBbHeight() * 0.6;
        net.minecraft.core.BlockPos wall = net.minecraft.core.BlockPos.containing(
                fake.getX() + 10, chestY, fake.getZ());
        List<net.minecraft.core.BlockPos> placed = new ArrayList<>();
        // Places a 3 by 3 stone wall, centred on the chest line, 10 blocks ahead on +X and halfway
        // to the pig. Every position is recorded in placed so clear() can remove it.
        for (int dy = -1; dy <= 1; dy++) {
            for (int dz = -1; dz <= 1; dz++) {
                net.minecraft.core.BlockPos pos = wall.offset(0, dy, dz);
                fake.serverLevel().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
                placed.add(pos);
            }
        }
        // The pig has a million health so it survives the hit, and the health it loses is the
        // whole hit.
        Pig pig = mob(fake, EntityType.PIG, 20, 1000000F);
        // Lowers the pig 0.45 below the chest line so the beam meets its body.
        pig.setPos(fake.getX() + 20, chestY - 0.45, fake.getZ());
        try {
            int stacks = BoostState.stacks(instance);
            float before = pig.getHealth();
            LonginusSmasher.fire(instance, fake);
            float dealt = before - pig.getHealth();
            // The expected damage doubles with each stack. With the 40 of the label and 7 stacks
            // it is 40 x 128 = 5120, and the reading must fall within 0.5 of it.
            float expected = (float) (DxDConfig.smasherBaseDamage() * Math.pow(2, stacks));
            boolean bored = fake.serverLevel().getBlockState(wall).isAir();
            // Counts beam entities within 4 blocks of the player. Exactly one must exist after the
            // single fire call.
            long beams = fake.serverLevel().getEntitiesOfClass(LonginusSmasherBeam.class,
                    fake.getBoundingBox().inflate(4)).size();
            DxDTensura.LOGGER.info(
                    "[dxdtensura] smasher beam: stacks={} dealt={} expected={} bored={} beams={}",
                    stacks, dealt, expected, bored, beams);
            return Math.abs(dealt - expected) < 0.5F && bored && beams == 1;
        } finally {
            DxDConfig.DRAGON_SHOT_BREAKS_BLOCKS.set(breaking);
            DxDConfig.MAX_STACKS.set(maxStacks);
            pig.discard();
            clear(fake, placed);
            // The beam search is widened to 8 blocks so a beam that has moved a little is still
            // discarded.
            fake.serverLevel().getEntitiesOfClass(LonginusSmasherBeam.class,
                    fake.getBoundingBox().inflate(8)).forEach(Entity::discard);
        }
    }

    private static boolean smasherSpendsStacksAndMagicules(FakePlayer fake) {
        // This check is not creative, so the Smasher pays its magicule price. Magicules are filled
        // to the maximum before the fire so the cost is measured from a known value.
        ManasSkillInstance instance = fullDragon(fake, false);
        IExistence existence = TensuraStorages.getExistenceFrom(fake);
        double max = EnergyHelper.getMaxMagicule(fake);
        existence.setMagicule(max);
        LonginusSmasher.fire(instance, fake);
        double spent = max - existence.getMagicule();
        DxDTensura.LOGGER.info("[dxdtensura] smasher cost: spent={} expected={} stacks={}",
                spent, max * DxDConfig.smasherCostPercent() / 100.0, BoostState.stacks(instance));
        // The cost is a percentage of the maximum. With a maximum of 1000 and 10%, exactly 100
        // must go, within 1e-6, and the stacks must be 0.
        return Math.abs(spent - max * DxDConfig.smasherCostPercent() / 100.0) < 1e-6
                && BoostState.stacks(instance) == 0;
    }

    /** Short magicules are paid from the spiritual health, but never below the floor. */
    private static boolean smasherBurnsLifeToTheFloor(FakePlayer fake) {
        ManasSkillInstance instance = fullDragon(fake, false);
        // One tick puts the dragon's attribute changes in place before the maximum spiritual
        // health is read.
        tick(fake);
        IExistence existence = TensuraStorages.getExistenceFrom(fake);
        double maxShp = fake.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        // The floor is a percentage of the maximum spiritual health. With a maximum of 200 and a
        // 50% floor it is 100, so the player is set to 101.
        double floor = maxShp * DxDConfig.juggernautShpFloorPercent() / 100.0;
        existence.setMagicule(0);
        // No magicules and just above the floor.
        existence.setSpiritualHealth(floor + 1);
        LonginusSmasher.fire(instance, fake);
        DxDTensura.LOGGER.info("[dxdtensura] smasher life: shp={} floor={} phase={} alive={}",
                existence.getSpiritualHealth(), floor, JuggernautState.phase(instance),
                fake.isAlive());
        // Nothing taken below the floor, the Drive ended there, and the player lives.
        return existence.getSpiritualHealth() >= floor
                && !JuggernautDrive.inDragon(instance) && fake.isAlive();
    }

    /** The Drive ending mid-charge cancels the charge. */
    private static boolean endingCancelsTheCharge(FakePlayer fake) {
        ManasSkillInstance instance = fullDragon(fake, true);
        // The press starts a charge at full stacks. Ending the Drive with EndReason.DRY must clear
        // it.
        press(fake, instance);
        boolean charging = JuggernautState.charging(instance);
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.DRY);
        return charging && !JuggernautState.charging(instance);
    }

    // -- Chapter: The Incantation ---------------------------------------

    /** Says a line through the chat event; true if the mod took it. */
    private static boolean say(FakePlayer speaker, String text) {
        // Builds the chat event the way the server would for this speaker, with the raw text and a
        // plain literal as the message.
        net.neoforged.neoforge.event.ServerChatEvent event =
                new net.neoforged.neoforge.event.ServerChatEvent(speaker, text,
                        Component.literal(text));
        // Posts on the NeoForge bus so the mod's own chat handler runs. A handler that takes the
        // line cancels the event, and that cancellation is the return value.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    private static String line(int n) {
        // Uses the first configured wording of line n. Other entries in the list are not
        // exercised.
        return DxDConfig.incantationLine(n).get(0);
    }

    /** Five lines prime it and the release press forms the dragon. */
    private static boolean fiveLinesThenRelease(FakePlayer fake) {
        ManasSkillInstance instance = scaleMail(fake, true);
        // The words must be learned first; unlearnedIsPlainChat shows that without this the lines
        // are not taken.
        JuggernautState.learn(instance);
        boolean allTaken = true;
        // Each of the first four lines must be taken, must put the loop in CHANTING, and must set
        // the line counter to that line's number.
        for (int n = 1; n <= 4; n++) {
            allTaken &= say(fake, line(n));
            allTaken &= JuggernautState.phase(instance) == JuggernautState.Phase.CHANTING
                    && JuggernautState.line(instance) == n;
        }
        // The fifth line is given as a literal in mixed case. The check passes only if that exact
        // text is taken as the fifth line and leaves the loop PRIMED.
        allTaken &= say(fake, "and i shall sink you to the depths of the CRIMSON purgatory");
        boolean primed = JuggernautState.phase(instance) == JuggernautState.Phase.PRIMED;
        // The release press (mode 4) forms the primed dragon.
        DxDSkills.BOOSTED_GEAR.get().onPressed(instance, fake, 0, 4);
        DxDTensura.LOGGER.info("[dxdtensura] chant: taken={} primed={} phase={}",
                allTaken, primed, JuggernautState.phase(instance));
        return allTaken && primed && JuggernautDrive.inDragon(instance);
    }

    /** Extra words, a skipped line or a misspelling don't advance it. */
    private static boolean wrongLinesDontCount(FakePlayer fake) {
        ManasSkillInstance instance = scaleMail(fake, true);
        JuggernautState.learn(instance);
        // Words around a line are not that line.
        boolean extra = !say(fake, line(1) + " now") && !say(fake, "so " + line(1));
        // The bare first line is taken, which moves the counter to 1.
        boolean first = say(fake, line(1));
        boolean skipped = !say(fake, line(3)) && JuggernautState.line(instance) == 1;
        // A misspelt line isn't taken either.
        boolean typo = !say(fake, "Am the Heavenly Dragon who has stolen the principles of domination from Gd");
        DxDTensura.LOGGER.info("[dxdtensura] chant wrong: extra={} first={} skipped={} typo={}",
                extra, first, skipped, typo);
        // The counter is checked again at the end: none of the refused attempts may have moved it.
        return extra && first && skipped && typo
                && JuggernautState.line(instance) == 1;
    }

    /** Someone else's line says nothing about your loop. */
    private static boolean otherPlayersLineDoesntCount(MinecraftServer server, FakePlayer fake) {
        ManasSkillInstance instance = scaleMail(fake, true);
        JuggernautState.learn(instance);
        // A second fake player says the line. The chanting player's loop has to stay at NONE, and
        // the event must not be cancelled.
        FakePlayer other = player(server, "other_speaker");
        boolean taken = say(other, line(1));
        DxDTensura.LOGGER.info("[dxdtensura] chant other: taken={} phase={}",
                taken, JuggernautState.phase(instance));
        return !taken && JuggernautState.phase(instance) == JuggernautState.Phase.NONE;
    }

    /** The chant window and the prime both run out. */
    private static boolean windowAndPrimeRunOut(FakePlayer fake) {
        long now = fake.level().getGameTime();
        // The window: a loop that went quiet fades and takes the line with it.
        ManasSkillInstance instance = scaleMail(fake, true);
        JuggernautState.learn(instance);
        say(fake, line(1));
        // Backdates the chant start by the whole window, converted from seconds to ticks: a
        // 30-second window puts the start 600 ticks back. The next tick must drop the loop to
        // NONE.
        JuggernautState.startChant(instance, now - DxDConfig.incantationWindowSeconds() * 20L);
        tick(fake);
        boolean faded = JuggernautState.phase(instance) == JuggernautState.Phase.NONE;
        // The prime runs out too, without forming the dragon.
        JuggernautState.prime(instance, now);
        tick(fake);
        boolean silent = JuggernautState.phase(instance) == JuggernautState.Phase.NONE
                && !JuggernautDrive.inDragon(instance);
        DxDTensura.LOGGER.info("[dxdtensura] chant window: faded={} primeOver={}", faded, silent);
        return faded && silent;
    }

    /** Not learned, the lines are only chat. */
    private static boolean unlearnedIsPlainChat(FakePlayer fake) {
        ManasSkillInstance instance = scaleMail(fake, true);
        // The player never learned the words, so the first line must pass as ordinary chat: not
        // cancelled, phase NONE.
        boolean taken = say(fake, line(1));
        return !taken && JuggernautState.phase(instance) == JuggernautState.Phase.NONE;
    }

    /** The dragon can't fly, though the Scale Mail under it could. */
    private static boolean dragonGrounded(FakePlayer fake) {
        ManasSkillInstance instance = scaleMail(fake, false);
        // A tick in the Scale Mail alone must grant mayfly. The check returns false if it doesn't,
        // since it then shows nothing about the dragon.
        tick(fake);
        boolean mailFlies = fake.getAbilities().mayfly;
        fake.getAbilities().flying = true; // as if it had just lifted off
        long now = fake.level().getGameTime();
        JuggernautDrive.activate(instance, fake, now);
        // Activating the Drive and entering the dragon 41 ticks back puts the player straight into
        // the formed dragon, as dragon() does, but while flying.
        JuggernautState.enterDragon(instance, now - 41, JuggernautState.clawSlot(instance));
        tick(fake);
        // Both flags must be cleared: mayfly so the player can't take off again, and flying so the
        // player doesn't stay aloft.
        boolean grounded = !fake.getAbilities().mayfly && !fake.getAbilities().flying;
        DxDTensura.LOGGER.info("[dxdtensura] dragon flight: mailFlies={} grounded={}",
                mailFlies, grounded);
        return mailFlies && grounded;
    }

    /** {@code scaleMail(fake, true)} with the rage meter full at 10% health, ticked into the Takeover. */
    private static ManasSkillInstance takeover(FakePlayer fake) {
        ManasSkillInstance instance = scaleMail(fake, true);
        // Health at 10% of the maximum, under the 20% threshold. For a 20-point maximum that is 2
        // points.
        fake.setHealth(fake.getMaxHealth() * 0.1F); // under 20% health
        // 100.0 is the full rage meter. The next tick sees both conditions and starts the
        // Takeover.
        BreakerState.setRage(instance, 100.0);
        tick(fake); // starts the Takeover
        return instance;
    }

    /** Meter full + dropped under 20% starts the Takeover; its fifth line forms the dragon. */
    private static boolean takeoverFormsTheDragon(FakePlayer fake) {
        ManasSkillInstance instance = takeover(fake);
        boolean started = JuggernautState.phase(instance) == JuggernautState.Phase.TAKEOVER
                && JuggernautState.line(instance) == 1
                && BreakerState.rage(instance) == 0
                && !BreakerState.bursting(instance);
        // Each tick after a rewound line moves it on, and the fifth line forms the dragon.
        for (int n = 2; n <= 5; n++) {
            started &= JuggernautState.line(instance) == n - 1;
            rewindTakeover(fake, instance, n - 1);
            tick(fake);
        }
        DxDTensura.LOGGER.info("[dxdtensura] takeover: started={} phase={} learned={}",
                started, JuggernautState.phase(instance), JuggernautState.learned(instance));
        // The words are learned only when the Drive ends, as firstDriveTeaches shows, so inside
        // the dragon they must still be unlearned.
        return started && JuggernautDrive.inDragon(instance)
                && !JuggernautState.learned(instance); // not learned until the Drive ends
    }

    /** Starts the Takeover 120 ticks ago and moves it on to the given line. */
    private static void rewindTakeover(FakePlayer fake, ManasSkillInstance instance, int line) {
        // Backdates by one line's duration (TAKEOVER_LINE_TICKS), so the next tick finds the
        // current line due to advance.
        long ago = fake.level().getGameTime() - JuggernautMath.TAKEOVER_LINE_TICKS;
        JuggernautState.startTakeover(instance, ago);
        for (int k = 1; k < line; k++) {
            JuggernautState.nextLine(instance, ago);
        }
    }

    /** The end of a Drive that began as a Takeover teaches the words and gives the book. */
    private static boolean firstDriveTeaches(FakePlayer fake) {
        ManasSkillInstance instance = takeover(fake);
        rewindTakeover(fake, instance, 4); // on the fourth line
        tick(fake); // the fifth forms the dragon
        boolean dragon = JuggernautDrive.inDragon(instance);
        // Ending the Drive, here as DRY, is what teaches the words and gives the book. The book is
        // looked for among the main inventory items as any written book.
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.DRY);
        boolean book = fake.getInventory().items.stream().anyMatch(s -> s.is(Items.WRITTEN_BOOK));
        DxDTensura.LOGGER.info("[dxdtensura] lesson: dragon={} learned={} book={}",
                dragon, JuggernautState.learned(instance), book);
        return dragon && JuggernautState.learned(instance) && book;
    }

    /** Moves the player high above the spawn, {@code dx} blocks along X. */
    private static void nearSpawn(FakePlayer fake, int dx) {
        BlockPos spawn = fake.serverLevel().getSharedSpawnPos();
        // The 0.5 offsets put the player in the middle of the block column. Y 250 keeps the player
        // far above the terrain near spawn.
        fake.setPos(spawn.getX() + dx + 0.5, 250, spawn.getZ() + 0.5);
    }

    /**
     * Spawns a still target dx blocks along +X from the player, at the player's height. Without AI
     * and gravity it stays where placed, so distances in the checks hold through the tick. Both
     * the base maximum and the current health are set, so the health lost is simply the starting
     * value minus the current one.
     */
    private static <T extends Mob> T mob(FakePlayer fake, EntityType<T> type, double dx, float health) {
        T mob = type.create(fake.serverLevel());
        mob.setPos(fake.getX() + dx, fake.getY(), fake.getZ());
        mob.setNoAi(true);
        mob.setNoGravity(true);
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(health);
        mob.setHealth(health);
        fake.serverLevel().addFreshEntity(mob);
        return mob;
    }

    private static boolean clawsHitWithTheBoost(FakePlayer fake) {
        // The three boost stacks are added at now after a reset, so exactly 3 count.
        nearSpawn(fake, 8);
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = dragon(fake, true, 41);
        BoostState.reset(instance);
        BoostState.startBoosting(instance, now);
        for (int i = 0; i < 3; i++) {
            BoostState.addStack(instance, now);
        }
        Pig pig = mob(fake, EntityType.PIG, 3, 1000F);
        try {
            // Schedules the claw strike for now, so the next tick strikes and reschedules it.
            JuggernautState.setNextStrike(instance, now);
            tick(fake);
            // The player's attack-damage attribute is the unboosted base hit.
            float base = (float) fake.getAttributeValue(Attributes.ATTACK_DAMAGE);
            float dealt = 1000F - pig.getHealth();
            boolean rescheduled = JuggernautState.nextStrike(instance) == now + DxDConfig.juggernautStrikeTicks();
            DxDTensura.LOGGER.info("[dxdtensura] claws: base={} dealt={} rescheduled={}", base, dealt, rescheduled);
            // Three stacks double the hit three times: a base of 5 must deal at least 40 (5 x 8).
            // The next strike must be now plus exactly the configured strike interval.
            return dealt >= base * 8F - 0.01F && rescheduled;
        } finally {
            pig.discard();
        }
    }

    private static boolean alliesAreSpared(FakePlayer fake) {
        nearSpawn(fake, 20);
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = dragon(fake, true, 41);
        Wolf wolf = mob(fake, EntityType.WOLF, 2, 100F);
        // The wolf is tamed by the fake player, and its health is read after taming so any health
        // change from taming is not counted as a hit.
        wolf.tame(fake);
        float wolfHealth = wolf.getHealth();
        Zombie mate = mob(fake, EntityType.ZOMBIE, 3, 100F);
        Scoreboard board = fake.serverLevel().getScoreboard();
        // Reuses the named team if an earlier run left it on the scoreboard, otherwise creates it.
        // The team itself is never removed; only its two members are taken out in finally.
        PlayerTeam team = board.getPlayerTeam("dxdtensura_jd") != null
                ? board.getPlayerTeam("dxdtensura_jd") : board.addPlayerTeam("dxdtensura_jd");
        board.addPlayerToTeam(fake.getScoreboardName(), team);
        // A zombie is hostile by type, so only the shared team keeps it from being struck.
        board.addPlayerToTeam(mate.getScoreboardName(), team);
        try {
            JuggernautState.setNextStrike(instance, now);
            tick(fake);
            // Neither health may change after the strike tick, and JuggernautDrive.spared must
            // also report both as spared.
            boolean spared = wolf.getHealth() == wolfHealth && mate.getHealth() == 100F
                    && JuggernautDrive.spared(fake, wolf) && JuggernautDrive.spared(fake, mate);
            DxDTensura.LOGGER.info("[dxdtensura] claws spared: wolf={} mate={}", wolf.getHealth(), mate.getHealth());
            return spared;
        } finally {
            board.removePlayerFromTeam(fake.getScoreboardName(), team);
            board.removePlayerFromTeam(mate.getScoreboardName(), team);
            wolf.discard();
            mate.discard();
        }
    }

    /**
     * The shockwave gives the pig beside the target its share of the hit, once, and
     * never chains on to the pig further out.
     */
    private static boolean shockwaveTakesHalfOnce(FakePlayer fake) {
        nearSpawn(fake, -20);
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = dragon(fake, true, 41);
        // The stacks are reset, and two stacks are added at now. The expected ratio depends only
        // on the hit actually dealt, not on the stack count.
        BoostState.reset(instance); // fresh: only this test's stacks count
        BoostState.startBoosting(instance, now);
        for (int i = 0; i < 2; i++) {
            BoostState.addStack(instance, now);
        }
        // Target at 2 blocks, beside at 5 and further at 8.5, all on the +X line. The beside pig
        // is 3 blocks past the target, and the further one 3.5 past the beside one.
        Pig target = mob(fake, EntityType.PIG, 2, 1000F);
        Pig beside = mob(fake, EntityType.PIG, 5, 1000F);
        Pig further = mob(fake, EntityType.PIG, 8.5, 1000F);
        try {
            JuggernautState.setNextStrike(instance, now);
            tick(fake);
            float hit = 1000F - target.getHealth();
            float wave = 1000F - beside.getHealth();
            float chained = 1000F - further.getHealth();
            DxDTensura.LOGGER.info("[dxdtensura] shockwave: hit={} wave={} chained={}", hit, wave, chained);
            // The beside pig must take the configured percentage of the target's hit. With a hit
            // of 40 and 50%, that is 20, within 0.01. The furthest pig must take nothing, which
            // shows the wave does not spread again from the pig beside.
            return hit > 0 && Math.abs(wave - hit * DxDConfig.juggernautShockwavePercent() / 100F) < 0.01F
                    && chained == 0F;
        } finally {
            target.discard();
            beside.discard();
            further.discard();
        }
    }

    // -- Shared plumbing ----------------------------------------------------

    private static boolean run(MinecraftServer server, String name, Predicate<FakePlayer> check) {
        // Each named check gets its own fake player at a fixed spot, and freshInstance gives it a
        // new skill instance before the check runs.
        FakePlayer fake = player(server, name);
        fake.setPos(0.5, 200, 0.5);
        SmokeTest.freshInstance(fake);
        try {
            return check.test(fake);
        } finally {
            // The cleanup runs even when the check throws. It clears the Drive and Scale Mail
            // state on the instance if the player still has the skill, then removes effects, the
            // stat modifiers, the flight and creative flags and every inventory item, so a later
            // check doesn't inherit them.
            BoostedGearSkill.instanceOf(fake).ifPresent(i -> {
                JuggernautState.clearForCopy(i);
                BreakerState.end(i);
            });
            fake.removeAllEffects();
            BreakerStats.remove(fake, null);
            JuggernautStats.remove(fake);
            fake.getAbilities().mayfly = false;
            fake.getAbilities().flying = false;
            fake.getAbilities().instabuild = false;
            fake.getInventory().clearContent();
        }
    }

    /** The Scale Mail on, at full mastery, magicules and spiritual health. */
    static ManasSkillInstance scaleMail(FakePlayer fake, boolean creative) {
        // Reads the skill instance from the player. reload() throws if the player has no Boosted
        // Gear.
        ManasSkillInstance instance = reload(fake);
        instance.setMastery(instance.getMaxMastery());
        BreakerState.awaken(instance);
        // Computes the gear display from the instance's current state and writes it back before
        // the Scale Mail activates.
        GearDisplay.compute(instance).write(instance);
        // Creative here is only the instabuild flag, which is what the creative price and the creative
        // time limit are keyed to.
        fake.getAbilities().instabuild = creative;
        IExistence existence = TensuraStorages.getExistenceFrom(fake);
        // Magicules and spiritual health are filled to their maxima, so checks that measure costs
        // start from full.
        existence.setMagicule(EnergyHelper.getMaxMagicule(fake));
        existence.setSpiritualHealth(fake.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        // Activates the Balance Breaker with the last argument false. Every Juggernaut check
        // builds on the result.
        BalanceBreaker.activate(instance, fake, false);
        return instance;
    }

    /** The dragon, formed {@code ago} ticks ago: for the checks that are about what
     *  happens next rather than how it formed. */
    private static ManasSkillInstance dragon(FakePlayer fake, boolean creative, long ago) {
        ManasSkillInstance instance = scaleMail(fake, creative);
        long now = fake.level().getGameTime();
        // Activating the Drive at now and then entering the dragon with a start ago ticks back
        // gives a dragon as if formed earlier. Checks pass 40, 41 or 20, or a time limit in ticks,
        // as ago.
        JuggernautDrive.activate(instance, fake, now);
        JuggernautState.enterDragon(instance, now - ago, JuggernautState.clawSlot(instance));
        return instance;
    }

    private static void tick(FakePlayer fake) {
        // Runs one pass of the boost tick handler with a post-tick event for this player. The
        // checks move stored start times back to simulate elapsed time instead of waiting between
        // calls.
        BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
    }

    private static ManasSkillInstance reload(FakePlayer fake) {
        return BoostedGearSkill.instanceOf(fake).orElseThrow();
    }

    /** Whether the spent aftermath is on: Spent Dragon, Weakness II and Slowness. */
    private static boolean aftermath(FakePlayer fake) {
        // Weakness II is amplifier 1, since amplifiers count from 0. Slowness is only required to
        // be present, at any level.
        MobEffectInstance weakness = fake.getEffect(MobEffects.WEAKNESS);
        return fake.hasEffect(DxDEffects.SPENT_DRAGON)
                && weakness != null && weakness.getAmplifier() == 1
                && fake.hasEffect(MobEffects.MOVEMENT_SLOWDOWN);
    }

    /** Whether the Drive has ended: no phase, no effects, the lock set and the gear unsummoned. */
    private static boolean ended(FakePlayer fake, ManasSkillInstance instance) {
        // Compares against the current game time, so it has to be called in the same tick as the
        // end for the lock time to match.
        long now = fake.level().getGameTime();
        // The lock must end exactly lockMinutes x 1200 ticks from now. A 5-minute lock ends at now
        // + 6000. Every condition must hold at once: no phase, neither Drive effect, the lock set
        // and the gear unsummoned.
        return JuggernautState.phase(instance) == JuggernautState.Phase.NONE
                && !fake.hasEffect(DxDEffects.JUGGERNAUT_DRIVE)
                && !fake.hasEffect(DxDEffects.BALANCE_BREAKER)
                && JuggernautState.locked(instance, now)
                && JuggernautState.lockedUntil(instance) == now + DxDConfig.juggernautLockMinutes() * 1200L
                && !BoostState.summoned(instance);
    }

    /** The dragon forms at 4x scale, with its armour, its effects and a tenth of debt. */
    private static boolean formsTheDragon(FakePlayer fake) {
        // Not creative, so forming the dragon charges the lifespan price the debt reading checks.
        ManasSkillInstance instance = dragon(fake, false, 40);
        // One tick puts the scale, the armour modifier and the effects on the player.
        tick(fake);
        AttributeModifier armour = fake.getAttribute(Attributes.ARMOR).getModifier(JuggernautStats.ARMOR);
        double scale = fake.getAttributeValue(Attributes.SCALE);
        DxDTensura.LOGGER.info(
                "[dxdtensura] jd form: phase={} scale={} armour={} effect={} debt={} height={}",
                JuggernautState.phase(instance), scale, armour,
                fake.hasEffect(DxDEffects.JUGGERNAUT_DRIVE), LifespanLedger.debt(fake), fake.getBbHeight());
        // The dragon's scale must be 4. A player box of 1.8 high then reaches 7.2, which is why
        // the height must be over 7. The armour modifier must equal the configured armour and the
        // debt must be 0.10 within 1e-9.
        return JuggernautState.phase(instance) == JuggernautState.Phase.DRAGON
                && Math.abs(scale - 4.0) < 1.0e-6
                && armour != null && armour.amount() == DxDConfig.juggernautArmor()
                && fake.hasEffect(DxDEffects.JUGGERNAUT_DRIVE)
                && fake.hasEffect(DxDEffects.BALANCE_BREAKER)
                // A Drive costs a tenth.
                && Math.abs(LifespanLedger.debt(fake) - 0.10) < 1.0e-9
                && fake.getBbHeight() > 7.0F;
    }

    /** Magicule regeneration is zero in the dragon and back once it ends. */
    private static boolean noMagiculeRegen(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, false, 40);
        tick(fake);
        // The multiplier is read after one tick in the dragon and must be exactly 0.
        double inDragon = fake.getAttributeValue(TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER);
        // Ends the Drive as SUSPENDED. The tick after the end must leave a positive multiplier.
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.SUSPENDED);
        tick(fake);
        double after = fake.getAttributeValue(TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER);
        DxDTensura.LOGGER.info("[dxdtensura] jd regen: inDragon={} after={}", inDragon, after);
        return inDragon == 0.0 && after > 0.0;
    }

    /** One stack a second, free, to {@code cap + 2}. */
    private static boolean stacksClimbFree(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = dragon(fake, false, 41);
        BoostState.reset(instance);
        // An old boost: the next stacks are long due.
        BoostState.startBoosting(instance, now - 1000);
        for (int i = 0; i < 6; i++) {
            BoostState.addStack(instance, now - 20);
        }
        double magicules = TensuraStorages.getExistenceFrom(fake).getMagicule();
        // cap is the dragon's live cap. It must equal the Scale Mail's stack cap plus the
        // configured extra stacks.
        int cap = BoostedGearSkill.liveCap(instance);
        int expected = BoostedGearSkill.stackCap(instance) + DxDConfig.juggernautExtraStacks();
        // The first tick must give the seventh stack, or stop at the cap if the cap is below 7.
        tick(fake);
        int seventh = BoostState.stacks(instance);
        // Adds a stack and then clamps to 7, so the eighth stack has to come from the tick and not
        // from the add.
        BoostState.addStack(instance, now - 20);
        BoostState.clampStacks(instance, 7);
        tick(fake);
        int eighth = BoostState.stacks(instance);
        // The climb catches up, caps at the higher limit, and is FREE.
        BoostState.addStack(instance, now - 20);
        tick(fake);
        double spent = magicules - TensuraStorages.getExistenceFrom(fake).getMagicule();
        DxDTensura.LOGGER.info(
                "[dxdtensura] jd stacks: cap={} seventh={} eighth={} after={} spent={}",
                cap, seventh, eighth, BoostState.stacks(instance), spent);
        return cap == expected && seventh == Math.min(7, cap)
                && eighth == Math.min(8, cap) && BoostState.stacks(instance) == cap && spent == 0.0;
    }

    /** Upkeep first; the burn starts only when the magicules are gone and stays net of
     *  the recharge; the floor ends it, and the aftermath comes with the end. */
    private static boolean burnEndsAtTheFloor(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, false, 41);
        // One tick settles the dragon's attributes before the maximum spiritual health and the
        // regeneration are read.
        tick(fake);
        long now = fake.level().getGameTime();
        // Re-enters the dragon with its start 40 ticks back, so the next tick falls on a new
        // second.
        JuggernautState.enterDragon(instance, now - 40, JuggernautState.clawSlot(instance));
        IExistence existence = TensuraStorages.getExistenceFrom(fake);
        double maxShp = fake.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        // burn is one tick's life cost, a percentage of the maximum spiritual health worked out by
        // JuggernautMath.burn.
        double burn = JuggernautMath.burn(maxShp, DxDConfig.juggernautShpBurnPercent());
        double floor = maxShp * DxDConfig.juggernautShpFloorPercent() / 100.0;
        // Step 1: no magicules, so the tick burns life, net of the regeneration.
        double regen = fake.getAttributeValue(TensuraAttributes.SPIRITUAL_HEALTH_REGENERATION);
        existence.setMagicule(0);
        // Sets life to floor + 1.5 burn + regen. The check expects one tick to take burn + regen
        // and leave floor + 0.5 burn, within 1e-6, with the dragon still standing and burning set.
        existence.setSpiritualHealth(floor + burn * 1.5 + regen);
        tick(fake);
        boolean burned = JuggernautState.phase(instance) == JuggernautState.Phase.DRAGON
                && Math.abs(existence.getSpiritualHealth() - (floor + burn * 0.5)) < 1.0e-6
                && JuggernautState.burning(instance);
        // Step 2: one second more and the burn reaches the floor, which ends it.
        JuggernautState.enterDragon(instance, now - 60, JuggernautState.clawSlot(instance));
        tick(fake);
        DxDTensura.LOGGER.info(
                "[dxdtensura] jd dry: burned={} ended={} aftermath={} shp={} floor={}",
                burned, ended(fake, instance), aftermath(fake), existence.getSpiritualHealth(), floor);
        return burned && ended(fake, instance) && aftermath(fake)
                // Nothing was taken below the floor.
                && existence.getSpiritualHealth() >= floor;
    }

    /** The creative time limit ends it, with the aftermath. */
    private static boolean creativeEndsAtTheLimit(FakePlayer fake) {
        // Forms the creative dragon the full creative time limit ago, converted from seconds to
        // ticks: 90 s is 1800 ticks. The next tick must end it.
        ManasSkillInstance instance = dragon(fake, true, JuggernautMath.limitSeconds(
                DxDConfig.juggernautMaxSeconds(), true) * 20L);
        tick(fake);
        DxDTensura.LOGGER.info("[dxdtensura] jd creative: ended={}", ended(fake, instance));
        return ended(fake, instance) && aftermath(fake);
    }

    /** Past the Scale Mail's own time limit, the dragon stands. */
    private static boolean scaleMailLimitPaused(FakePlayer fake) {
        long now = fake.level().getGameTime();
        // The Scale Mail's limit already passed...
        ManasSkillInstance instance = dragon(fake, true, 41);
        // Marks the Scale Mail transformed 100 ticks more than its own limit ago. For a 60-second
        // limit that is 1300 ticks back.
        BreakerState.transform(instance, now - DxDConfig.breakerMaxSeconds() * 20L - 100);
        // ...and it still stands.
        JuggernautState.enterDragon(instance, now - 41, JuggernautState.clawSlot(instance));
        tick(fake);
        DxDTensura.LOGGER.info("[dxdtensura] jd bb limit: phase={} bb={}",
                JuggernautState.phase(instance), BreakerState.phase(instance));
        // After the tick the dragon must still stand, and the Scale Mail must still count as
        // transformed at now.
        return JuggernautState.phase(instance) == JuggernautState.Phase.DRAGON
                // The Scale Mail is still counted as transformed.
                && BreakerState.transformed(instance, now);
    }

    /** Presses change nothing while the dragon stands, and after it ends the summon
     *  and the boost stay off while silent. */
    private static boolean pressesRefused(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, true, 40);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        // Presses of modes 4, 3 and 1 inside the dragon must leave it formed, the gear summoned
        // and the Balance Breaker effect on.
        skill.onPressed(instance, fake, 0, 4); // the release
        skill.onPressed(instance, fake, 0, 3); // the summon
        skill.onPressed(instance, fake, 0, 1);
        boolean held = JuggernautState.phase(instance) == JuggernautState.Phase.DRAGON
                && BoostState.summoned(instance) && fake.hasEffect(DxDEffects.BALANCE_BREAKER);
        // After the end, while silent, presses do nothing.
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.DRY);
        skill.onPressed(instance, fake, 0, 0);
        skill.onPressed(instance, fake, 0, 3); // the summon
        boolean silent = !BoostState.summoned(instance) && !BoostState.boosting(instance);
        DxDTensura.LOGGER.info("[dxdtensura] jd presses: held={} silent={}", held, silent);
        return held && silent;
    }

    /** A fresh book's first line copies on click, and refreshing brings an old book up to date. */
    private static boolean bookLinesCopy(FakePlayer fake) {
        // A freshly made book must already carry the click-to-copy on its first page.
        ItemStack fresh = Incantation.book();
        boolean copies = copiesLineOne(fresh);
        // An old book, without the click to copy.
        net.minecraft.world.item.component.WrittenBookContent made =
                fresh.get(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT);
        ItemStack old = new ItemStack(Items.WRITTEN_BOOK);
        old.set(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT,
                new net.minecraft.world.item.component.WrittenBookContent(made.title(),
                        made.author(), 0, java.util.List.of(
                        net.minecraft.server.network.Filterable.passThrough(
                                Component.literal("I, who am about to awaken,"))), true));
        // The inventory is cleared so the old book is the only item and lands in slot 0, where the
        // refreshed copy is read.
        fake.getInventory().clearContent();
        fake.getInventory().add(old);
        Incantation.refreshBooks(fake);
        boolean refreshed = copiesLineOne(fake.getInventory().getItem(0));
        fake.getInventory().clearContent();
        DxDTensura.LOGGER.info("[dxdtensura] book copy: fresh={} refreshed={}", copies, refreshed);
        return copies && refreshed;
    }

    /** Whether the first page, or a part of it, copies the first line on click. */
    private static boolean copiesLineOne(ItemStack book) {
        net.minecraft.world.item.component.WrittenBookContent content =
                book.get(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT);
        // A missing content component, or a book with no pages, counts as not copying.
        if (content == null || content.pages().isEmpty()) {
            return false;
        }
        net.minecraft.network.chat.Component page =
                content.pages().get(0).raw();
        // toFlatList splits the page into its styled parts. The page itself is added too, so a
        // click set on the root style is also found.
        java.util.List<net.minecraft.network.chat.Component> parts =
                new java.util.ArrayList<>(page.toFlatList());
        parts.add(page);
        return parts.stream().map(Component::getStyle)
                .map(net.minecraft.network.chat.Style::getClickEvent)
                .anyMatch(click -> click != null
                        && click.getAction() == net.minecraft.network.chat.ClickEvent.Action.COPY_TO_CLIPBOARD
                        && click.getValue().equals(
                        DxDConfig.incantationLine(1).get(0)));
    }

    /** Neither the upkeep nor the Smasher takes the magicules to zero. */
    private static boolean magiculesNeverEmptied(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, false, 41);
        tick(fake);
        long now = fake.level().getGameTime();
        // The start is reset to 40 ticks back so the next tick charges one second of upkeep.
        JuggernautState.enterDragon(instance, now - 40, JuggernautState.clawSlot(instance));
        IExistence existence = TensuraStorages.getExistenceFrom(fake);
        // cost is one tick of upkeep, a percentage of the maximum magicules. With a maximum of
        // 1000 and 2%, it is 20, so the player is left with 10.
        double cost = EnergyHelper.getMaxMagicule(fake) * DxDConfig.juggernautUpkeepPercent() / 100.0;
        existence.setSpiritualHealth(fake.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        existence.setMagicule(cost * 0.5); // not even one tick of upkeep: the rest pays life
        tick(fake);
        // After the tick some magicules must remain, the burn must have started for the part that
        // could not be paid, and the dragon must still stand.
        boolean upkeep = existence.getMagicule() > 0.0
                && JuggernautState.burning(instance) && JuggernautDrive.inDragon(instance);
        // A Longinus Smasher on the last drop leaves some too.
        existence.setMagicule(1.0);
        BoostState.reset(instance);
        BoostState.startBoosting(instance, now);
        for (int i = 0; i < BoostedGearSkill.liveCap(instance); i++) {
            BoostState.addStack(instance, now);
        }
        LonginusSmasher.fire(instance, fake);
        boolean smasher = existence.getMagicule() > 0.0;
        DxDTensura.LOGGER.info("[dxdtensura] jd reserve: upkeep={} smasher={} mag={}",
                upkeep, smasher, existence.getMagicule());
        return upkeep && smasher;
    }

    /** The aftermath's halved maxima leave no aura or magicules above them. */
    private static boolean spentDragonClamps(FakePlayer fake) {
        IExistence existence = TensuraStorages.getExistenceFrom(fake);
        // Both at their full maxima.
        existence.setAura(EnergyHelper.getMaxAura(fake));
        existence.setMagicule(EnergyHelper.getMaxMagicule(fake));
        JuggernautDrive.applyAftermath(fake);
        // The maxima are read again after applyAftermath, so the comparison is against the halved
        // values, within 1e-6.
        boolean clamped = existence.getAura() <= EnergyHelper.getMaxAura(fake) + 1.0e-6
                && existence.getMagicule() <= EnergyHelper.getMaxMagicule(fake) + 1.0e-6;
        DxDTensura.LOGGER.info("[dxdtensura] jd spent clamp: aura={}/{} mag={}/{}",
                existence.getAura(), EnergyHelper.getMaxAura(fake),
                existence.getMagicule(), EnergyHelper.getMaxMagicule(fake));
        // Removes the aftermath effects, so its halved maxima don't carry into the rest of the
        // cleanup.
        fake.removeAllEffects();
        return clamped;
    }

    /** A death inside the form is recorded as a death: the aftermath is due and the dragon gone. */
    private static boolean deathWhileSuspended(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, false, 41);
        tick(fake);
        // Zero health makes the player dead for the next tick. The tick must mark the aftermath
        // due and leave the dragon.
        fake.setHealth(0);
        tick(fake);
        boolean due = JuggernautState.aftermathDue(instance)
                && !JuggernautDrive.inDragon(instance);
        // Health and the due flag are put back after the reading, so the player is left alive with
        // nothing due.
        fake.setHealth(fake.getMaxHealth());
        JuggernautState.setAftermathDue(instance, false);
        DxDTensura.LOGGER.info("[dxdtensura] jd dead: due={}", due);
        return due;
    }

    /** Tensura's Rest suspends the skills, but the dragon stands and its claws keep the Boost. */
    private static boolean suspensionKeepsTheDragon(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, false, 41);
        tick(fake);
        // Rest for 200 ticks at amplifier 0. canInteractSkill must turn false, which is the
        // suspension the check is about.
        fake.addEffect(new MobEffectInstance(
                io.github.manasmods.tensura.registry.effect.TensuraMobEffects.getReference(
                        io.github.manasmods.tensura.registry.effect.TensuraMobEffects.REST), 200, 0));
        boolean suspended = !instance.canInteractSkill(fake);
        long now = fake.level().getGameTime();
        BoostState.reset(instance);
        // The boost starts 40 ticks back, so the tick under suspension has a stack due.
        BoostState.startBoosting(instance, now - 40);
        tick(fake);
        // After the tick the dragon must stand, the Scale Mail must still be TRANSFORMED, a stack
        // must have been gained, and a plain player attack must get a positive boost stack count.
        boolean dragon = JuggernautDrive.inDragon(instance)
                && io.github.ralrolin.dxdtensura.skill.BreakerState.phase(instance)
                == io.github.ralrolin.dxdtensura.skill.BreakerState.Phase.TRANSFORMED;
        boolean climbing = BoostState.stacks(instance) > 0;
        boolean boosted = io.github.ralrolin.dxdtensura.skill.BoostedGearSkill
                .meleeBoostStacks(instance, fake, fake.damageSources().playerAttack(fake)) > 0;
        fake.removeEffect(io.github.manasmods.tensura.registry.effect.TensuraMobEffects.getReference(
                io.github.manasmods.tensura.registry.effect.TensuraMobEffects.REST));
        DxDTensura.LOGGER.info(
                "[dxdtensura] jd suspended: suspended={} dragon={} climbing={} boosted={}",
                suspended, dragon, climbing, boosted);
        return suspended && dragon && climbing && boosted;
    }

    /** The life burn is net of the spiritual-health regeneration. */
    private static boolean burnOutpacesRegen(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, false, 41);
        tick(fake);
        long now = fake.level().getGameTime();
        JuggernautState.enterDragon(instance, now - 40, JuggernautState.clawSlot(instance));
        // A regeneration of 5 for the burn to outpace.
        net.minecraft.world.entity.ai.attributes.AttributeInstance regen =
                fake.getAttribute(TensuraAttributes.SPIRITUAL_HEALTH_REGENERATION);
        double oldRegen = regen.getBaseValue();
        regen.setBaseValue(5.0);
        IExistence existence = TensuraStorages.getExistenceFrom(fake);
        double maxShp = fake.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        double burn = JuggernautMath.burn(maxShp, DxDConfig.juggernautShpBurnPercent());
        existence.setMagicule(0);
        // Full spiritual health keeps the tick clear of the floor, so only the burn and the
        // regeneration count.
        existence.setSpiritualHealth(maxShp); // far from the floor
        tick(fake);
        double shp = existence.getSpiritualHealth();
        regen.setBaseValue(oldRegen);
        DxDTensura.LOGGER.info("[dxdtensura] jd burn vs regen: shp={} expected={} burning={}",
                shp, maxShp - burn - 5.0, JuggernautState.burning(instance));
        // The tick must take burn + 5. With a maximum of 200 and a burn of 2, life ends at 193,
        // within 1e-6, and burning must be set.
        return Math.abs(shp - (maxShp - burn - 5.0)) < 1.0e-6 && JuggernautState.burning(instance);
    }

    /** Mode 2 is named Longinus Smasher in the dragon and Dragon Shot after it. */
    private static boolean smasherModeName(FakePlayer fake) {
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        ManasSkillInstance instance = dragon(fake, true, 40);
        // Reads the mode 2 id while in the dragon, then again after a DRY end on the same
        // instance.
        String inDragon = skill.getModeId(instance, 2);
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.DRY);
        String after = skill.getModeId(instance, 2);
        DxDTensura.LOGGER.info("[dxdtensura] jd mode name: dragon={} after={}", inDragon, after);
        return "boosted_gear.longinus_smasher".equals(inDragon)
                && "boosted_gear.dragon_shot".equals(after);
    }

    /** Clearing the summon's Tensura cooldown lifts the lock, and the summon works again. */
    private static boolean cooldownCommandLiftsSilence(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, true, 40);
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.DRY);
        long now = fake.level().getGameTime();
        // The Tensura cooldown on mode 3 must equal the lock in seconds: a 5-minute lock is 300.
        boolean silent = JuggernautState.locked(instance, now)
                && instance.getCoolDown(3) == DxDConfig.juggernautLockMinutes() * 60;
        // What a cooldown-clearing command does.
        instance.setCoolDown(0, 3);
        boolean lifted = !JuggernautState.locked(instance, now);
        DxDSkills.BOOSTED_GEAR.get().onPressed(instance, fake, 0, 3);
        boolean summoned = BoostState.summoned(instance);
        DxDTensura.LOGGER.info(
                "[dxdtensura] jd silence cleared: silent={} lifted={} summoned={}",
                silent, lifted, summoned);
        return silent && lifted && summoned;
    }

    /** Magic Interference II ends the Drive, with the aftermath. */
    private static boolean interferenceEndsIt(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, true, 40);
        // Magic Interference at amplifier 1, level II, for 200 ticks. The next tick must end the
        // Drive with the aftermath.
        fake.addEffect(new MobEffectInstance(
                io.github.manasmods.tensura.registry.effect.TensuraMobEffects.getReference(
                        io.github.manasmods.tensura.registry.effect.TensuraMobEffects.MAGIC_INTERFERENCE),
                200, 1));
        tick(fake);
        DxDTensura.LOGGER.info("[dxdtensura] jd interference: ended={} aftermath={}",
                ended(fake, instance), aftermath(fake));
        return ended(fake, instance) && aftermath(fake);
    }

    /** Death ends the Drive; the aftermath is recorded then and applied on respawn. */
    private static boolean deathThenRespawn(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, true, 40);
        // Calls the skill's death hook directly with a generic damage source. The phase must be
        // NONE and the aftermath recorded as due, but not yet applied.
        DxDSkills.BOOSTED_GEAR.get().onDeath(instance, fake, fake.damageSources().generic());
        boolean due = JuggernautState.phase(instance) == JuggernautState.Phase.NONE
                && JuggernautState.aftermathDue(instance) // recorded, not yet applied
                && !aftermath(fake);
        // Clears the effects before the respawn hook, as a real death would. The respawn hook must
        // then apply the aftermath and clear the due flag.
        fake.removeAllEffects(); // as death would
        DxDSkills.BOOSTED_GEAR.get().onRespawn(instance, fake, false);
        DxDTensura.LOGGER.info("[dxdtensura] jd death: due={} aftermath={} stillDue={}",
                due, aftermath(fake), JuggernautState.aftermathDue(instance));
        return due && aftermath(fake) && !JuggernautState.aftermathDue(instance);
    }

    /** A stale heartbeat, as after a logout, ends it on the next tick. */
    private static boolean staleHeartbeatEndsIt(FakePlayer fake) {
        long now = fake.level().getGameTime();
        ManasSkillInstance instance = dragon(fake, true, 40);
        // Backdates the Scale Mail heartbeat by 100 ticks. The next tick must end the Drive with
        // the full end state and the aftermath.
        BreakerState.heartbeat(instance, now - 100); // five seconds of silence
        tick(fake);
        DxDTensura.LOGGER.info("[dxdtensura] jd logout: ended={} aftermath={}",
                ended(fake, instance), aftermath(fake));
        return ended(fake, instance) && aftermath(fake);
    }

    /** A copy learned by a mob keeps the words but is never in the dragon. */
    private static boolean copyIsNeverTheDragon(FakePlayer fake) {
        ManasSkillInstance instance = dragon(fake, true, 40);
        JuggernautState.learn(instance);
        // Builds the copy from a default instance and merges in a copy of the original's tag, so
        // the copy carries the dragon phase and the learned flag.
        ManasSkillInstance copy = DxDSkills.BOOSTED_GEAR.get().createDefaultInstance();
        copy.getOrCreateTag().merge(instance.getOrCreateTag().copy());
        // The pig is created but never added to the level. It only serves as the entity for
        // onLearnSkill.
        Pig pig = EntityType.PIG.create(fake.level());
        DxDSkills.BOOSTED_GEAR.get().onLearnSkill(copy, pig);
        DxDTensura.LOGGER.info("[dxdtensura] jd copy: phase={} learned={}",
                JuggernautState.phase(copy), JuggernautState.learned(copy));
        // The copy must drop the dragon phase but keep the learned words.
        return JuggernautState.phase(copy) == JuggernautState.Phase.NONE
                && JuggernautState.learned(copy);
    }

    /**
     * Builds a hollow box of the given block around the player's feet: a floor one below, a
     * ceiling at height, and walls at the radius. Height 2 and radius 1 give a 3 by 3 footprint
     * over four layers, 9 + 9 + 16 = 34 blocks, around a 1 by 1 hollow two blocks high. Returns
     * every position set, for clear().
     */
    private static java.util.List<BlockPos> box(FakePlayer fake, int height, int radius, Block block) {
        ServerLevel level = fake.serverLevel();
        BlockPos feet = fake.blockPosition();
        // Loads the chunk first, so the block changes go into a loaded chunk.
        level.getChunk(feet); // load the chunk first
        List<BlockPos> placed = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -1; dy <= height; dy++) {
                    // A position belongs to the shell when it sits in the floor or ceiling layer
                    // or on the outer ring. Only those are placed.
                    boolean shell = dy == -1 || dy == height
                            || Math.abs(dx) == radius || Math.abs(dz) == radius;
                    if (shell) {
                        BlockPos pos = feet.offset(dx, dy, dz);
                        level.setBlockAndUpdate(pos, block.defaultBlockState());
                        placed.add(pos);
                    }
                }
            }
        }
        return placed;
    }

    /**
     * Sets every recorded position back to air, including any the dragon already broke.
     */
    private static void clear(FakePlayer fake, java.util.List<BlockPos> placed) {
        for (BlockPos pos : placed) {
            fake.serverLevel().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    /** In a 2-high stone tunnel the dragon breaks the ceiling only while block breaking
     *  is on, and the floor stays. */
    private static boolean burstsOutOfATunnel(FakePlayer fake) {
        java.util.List<BlockPos> placed = box(fake, 2, 1, Blocks.STONE);
        boolean breaking = DxDConfig.DRAGON_SHOT_BREAKS_BLOCKS.get();
        try {
            // The ceiling is the block two above the feet, the box's top layer straight over the
            // player.
            BlockPos ceiling = fake.blockPosition().above(2);
            // Block breaking off: the ceiling stays.
            DxDConfig.DRAGON_SHOT_BREAKS_BLOCKS.set(false);
            ManasSkillInstance instance = dragon(fake, true, 20);
            tick(fake);
            boolean keptWhileOff = fake.serverLevel().getBlockState(ceiling).is(Blocks.STONE);
            // Block breaking on: through it, and the box's floor still holds the player.
            DxDConfig.DRAGON_SHOT_BREAKS_BLOCKS.set(true);
            JuggernautState.enterDragon(instance, fake.level().getGameTime() - 20,
                    JuggernautState.clawSlot(instance));
            tick(fake);
            boolean broken = fake.serverLevel().getBlockState(ceiling).isAir();
            boolean floorKept = !fake.serverLevel().getBlockState(fake.blockPosition().below()).isAir();
            DxDTensura.LOGGER.info(
                    "[dxdtensura] jd tunnel: keptWhileOff={} ceilingBroken={} floorKept={} height={}",
                    keptWhileOff, broken, floorKept, fake.getBbHeight());
            return keptWhileOff && broken && floorKept;
        } finally {
            DxDConfig.DRAGON_SHOT_BREAKS_BLOCKS.set(breaking);
            clear(fake, placed);
        }
    }

    /** The held item is stowed, the hand stays empty, and the selection goes back to the claw slot. */
    private static boolean handStaysEmpty(FakePlayer fake) {
        // The sword goes in slot 0 while slot 0 is selected, so it is the held item when the
        // dragon forms.
        fake.getInventory().selected = 0;
        fake.getInventory().setItem(0, new ItemStack(Items.IRON_SWORD));
        ManasSkillInstance instance = dragon(fake, true, 40); // release stows it
        // The main hand must be empty after the dragon forms, and a sword must still be somewhere
        // in the inventory.
        boolean stowed = fake.getMainHandItem().isEmpty()
                && fake.getInventory().contains(new ItemStack(Items.IRON_SWORD));
        // Something slides into the slot mid-Drive: the next tick puts IT away too.
        fake.getInventory().setItem(0, new ItemStack(Items.STICK));
        tick(fake);
        boolean stillEmpty = fake.getMainHandItem().isEmpty()
                && fake.getInventory().contains(new ItemStack(Items.STICK));
        // Another slot selected: the next tick goes back to the claw slot.
        fake.getInventory().selected = 3;
        tick(fake);
        boolean back = fake.getInventory().selected == JuggernautState.clawSlot(instance);
        DxDTensura.LOGGER.info("[dxdtensura] jd hand: stowed={} stillEmpty={} back={}",
                stowed, stillEmpty, back);
        return stowed && stillEmpty && back;
    }

    /** Boxed in obsidian, the suffocation damage is cancelled and the box stays. */
    private static boolean noSuffocationInObsidian(FakePlayer fake) {
        java.util.List<BlockPos> placed = box(fake, 2, 1, Blocks.OBSIDIAN);
        try {
            BlockPos ceiling = fake.blockPosition().above(2);
            // Forms the creative dragon inside the obsidian box, and one tick lets it grow against
            // the shell.
            dragon(fake, true, 40);
            tick(fake);
            // Builds an in-wall damage event of 5 and hands it straight to the Juggernaut
            // incoming-damage handler. The event must come back cancelled, and the obsidian
            // ceiling must still stand.
            net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event =
                    new net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent(fake,
                            new net.neoforged.neoforge.common.damagesource.DamageContainer(
                                    fake.damageSources().inWall(), 5.0f));
            io.github.ralrolin.dxdtensura.event.JuggernautEvents.onIncomingDamage(event);
            boolean kept = fake.serverLevel().getBlockState(ceiling).is(Blocks.OBSIDIAN);
            DxDTensura.LOGGER.info("[dxdtensura] jd obsidian: kept={} cancelled={}",
                    kept, event.isCanceled());
            return kept && event.isCanceled();
        } finally {
            clear(fake, placed);
        }
    }

    /** A fake human player for the named check, with no lifespan debt. */
    static FakePlayer player(MinecraftServer server, String name) {
        // nameUUIDFromBytes gives a fixed UUID for each name, so a given check name always gets
        // the same profile.
        FakePlayer fake = FakePlayerFactory.get(server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(("dxdtensura-jd-" + name).getBytes()), "[jd-" + name + "]"));
        // Each player is made human, without the second option, which dragonRaceClearsIt later
        // changes to dragonewt.
        RaceAPI.getRaceFrom(fake).setRace(TensuraRaces.HUMAN.get(), false);
        // The debt is set to zero and one ledger tick applies it, so no max-health modifier or
        // effect is left over from before.
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
        LifespanLedger.tick(fake);
        return fake;
    }

    private static double maxLife(FakePlayer fake) {
        return fake.getAttributeValue(Attributes.MAX_HEALTH);
    }

    /** One payment takes a tenth of the max health and shows the effect at level I. */
    private static boolean oneDriveCostsATenth(MinecraftServer server) {
        FakePlayer fake = player(server, "lifespan1");
        // A human's maximum before any payment. A maximum of 20 must become 18 after one payment,
        // within 1e-6.
        double before = maxLife(fake);
        LifespanLedger.pay(fake);
        // The tick after pay applies the debt to the attribute and shows the effect. The check
        // reads the results after it.
        LifespanLedger.tick(fake);
        double after = maxLife(fake);
        MobEffectInstance shown = fake.getEffect(DxDEffects.SHORTENED_LIFESPAN);
        DxDTensura.LOGGER.info("[dxdtensura] lifespan one: before={} after={} debt={} effect={}",
                before, after, LifespanLedger.debt(fake), shown);
        // The effect must be at amplifier 0, level I, and the debt must be exactly 0.1 within
        // 1e-9.
        return before > 0.0 && Math.abs(after - before * 0.9) < 1.0e-6
                && Math.abs(LifespanLedger.debt(fake) - 0.1) < 1.0e-9 && shown != null && shown.getAmplifier() == 0;
    }

    /** Five payments halve the max health; a sixth is refused. */
    private static boolean fiveDrivesThenRefused(MinecraftServer server) {
        FakePlayer fake = player(server, "lifespan5");
        double before = maxLife(fake);
        boolean allPaid = true;
        // Each of the five payments must be allowed before it is made. Five tenths bring the debt
        // to 0.5.
        for (int i = 0; i < 5; i++) {
            allPaid &= LifespanLedger.canPay(fake);
            LifespanLedger.pay(fake);
        }
        LifespanLedger.tick(fake);
        MobEffectInstance shown = fake.getEffect(DxDEffects.SHORTENED_LIFESPAN);
        DxDTensura.LOGGER.info("[dxdtensura] lifespan five: paid={} debt={} max={} sixth={} effect={}",
                allPaid, LifespanLedger.debt(fake), maxLife(fake), LifespanLedger.canPay(fake), shown);
        // After five payments a sixth must be refused. The maximum must be half of before, and the
        // effect must be at amplifier 4, level V, one level for each tenth.
        return allPaid && !LifespanLedger.canPay(fake) && Math.abs(LifespanLedger.debt(fake) - 0.5) < 1.0e-9
                && Math.abs(maxLife(fake) - before * 0.5) < 1.0e-6 && shown != null && shown.getAmplifier() == 4;
    }

    /** The debt is copied to the respawned player. */
    private static boolean debtSurvivesDeath(MinecraftServer server) {
        FakePlayer original = player(server, "lifespan_dead");
        LifespanLedger.pay(original);
        LifespanLedger.pay(original);
        // A second fake player stands in for the respawned copy. restoreFrom with false copies as
        // after a death, and the two payments must arrive as a debt of 0.2.
        FakePlayer respawned = player(server, "lifespan_respawned");
        respawned.restoreFrom(original, false);
        DxDTensura.LOGGER.info("[dxdtensura] lifespan death: original={} respawned={}",
                LifespanLedger.debt(original), LifespanLedger.debt(respawned));
        return Math.abs(LifespanLedger.debt(respawned) - 0.2) < 1.0e-9;
    }

    /** A dragonewt race clears the debt, the effect and the modifier. */
    private static boolean dragonRaceClearsIt(MinecraftServer server) {
        FakePlayer fake = player(server, "lifespan_dragon");
        LifespanLedger.pay(fake);
        LifespanLedger.pay(fake);
        // The tick must first put the debt, the effect and the max-health modifier in place, so
        // the clearing afterwards is shown to remove something.
        LifespanLedger.tick(fake);
        boolean owed = LifespanLedger.debt(fake) > 0.0 && fake.hasEffect(DxDEffects.SHORTENED_LIFESPAN)
                && fake.getAttribute(Attributes.MAX_HEALTH).getModifier(LifespanLedger.MODIFIER) != null;
        // Switching to dragonewt and ticking once must bring the debt to exactly 0, and remove
        // both the effect and the modifier.
        RaceAPI.getRaceFrom(fake).setRace(TensuraRaces.DRAGONEWT.get(), false);
        LifespanLedger.tick(fake);
        boolean modifierGone = fake.getAttribute(Attributes.MAX_HEALTH).getModifier(LifespanLedger.MODIFIER) == null;
        DxDTensura.LOGGER.info("[dxdtensura] lifespan dragon: owed={} debt={} max={} effect={} modifierGone={}",
                owed, LifespanLedger.debt(fake), maxLife(fake),
                fake.hasEffect(DxDEffects.SHORTENED_LIFESPAN), modifierGone);
        return owed && LifespanLedger.debt(fake) == 0.0 && !fake.hasEffect(DxDEffects.SHORTENED_LIFESPAN)
                && modifierGone;
    }

    /** The dragon roars at random intervals, and a Smasher's charge puts the next roar off. */
    private static boolean roarsNowAndThen(FakePlayer fake) {
        long now = fake.level().getGameTime();
        // The first roar is scheduled when the dragon forms.
        ManasSkillInstance instance = dragon(fake, true, 41);
        // The delay to the first roar is read just after the dragon forms and must fall in the
        // roar window.
        long first = JuggernautState.nextRoar(instance) - now;
        // Fire: the tick the clock runs out roars once and re-arms.
        JuggernautState.setNextRoar(instance, now);
        tick(fake);
        long next = JuggernautState.nextRoar(instance) - now;
        // Hold: during a Smasher's charge the roar is put off.
        JuggernautState.setNextRoar(instance, now);
        // With a Smasher's charge started at now, the due roar must instead be put off by exactly
        // ROAR_AFTER_CHARGE_TICKS.
        JuggernautState.startCharge(instance, now);
        tick(fake);
        long held = JuggernautState.nextRoar(instance) - now;
        DxDTensura.LOGGER.info("[dxdtensura] idle roar: first={} next={} held={}",
                first, next, held);
        return inTheRoarWindow(first) && inTheRoarWindow(next) && held == JuggernautMath.ROAR_AFTER_CHARGE_TICKS;
    }

    /** Whether the delay lies between the shortest and the longest roar delay. */
    private static boolean inTheRoarWindow(long ticks) {
        // The window's ends come from JuggernautMath.roarDelay at 0.0 and 1.0. With the 20 to 40 s
        // of the label that is 400 to 800 ticks.
        return ticks >= JuggernautMath.roarDelay(0.0) && ticks <= JuggernautMath.roarDelay(1.0);
    }

    /** The clear command is refused without permission and wipes the debt with it. */
    private static boolean commandClearsIt(MinecraftServer server) {
        FakePlayer fake = player(server, "lifespan_command");
        double before = maxLife(fake);
        LifespanLedger.pay(fake);
        LifespanLedger.pay(fake);
        LifespanLedger.tick(fake);
        // Two payments and a tick must have shown the effect and lowered the maximum before any
        // command runs.
        boolean owed = fake.hasEffect(DxDEffects.SHORTENED_LIFESPAN) && maxLife(fake) < before;
        // The command is run from the fake player at permission level 0 with output suppressed. It
        // must leave the debt at 0.2.
        server.getCommands().performPrefixedCommand(
                fake.createCommandSourceStack().withPermission(0).withSuppressedOutput(),
                "/dxdtensura lifespan clear");
        boolean refused = Math.abs(LifespanLedger.debt(fake) - 0.2) < 1.0e-9;
        // Run again at level 2, it must wipe the debt, the effect and the modifier, and bring the
        // maximum back to its value before payment, within 1e-6.
        server.getCommands().performPrefixedCommand(
                fake.createCommandSourceStack().withPermission(2).withSuppressedOutput(),
                "/dxdtensura lifespan clear");
        boolean cleared = LifespanLedger.debt(fake) == 0.0 && !fake.hasEffect(DxDEffects.SHORTENED_LIFESPAN)
                && fake.getAttribute(Attributes.MAX_HEALTH).getModifier(LifespanLedger.MODIFIER) == null
                && Math.abs(maxLife(fake) - before) < 1.0e-6;
        DxDTensura.LOGGER.info("[dxdtensura] lifespan command: owed={} refused={} cleared={} debt={}",
                owed, refused, cleared, LifespanLedger.debt(fake));
        return owed && refused && cleared;
    }

    /** In creative the Drive forms at the debt floor and adds nothing to the debt. */
    private static boolean creativeSkipsThePrice(FakePlayer fake) {
        // A debt of 0.5 is the five-payment limit that fiveDrivesThenRefused reaches. Activating
        // in creative must still succeed and leave the debt exactly there.
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.5);
        ManasSkillInstance instance = scaleMail(fake, true);
        boolean formed = JuggernautDrive.activate(instance, fake, fake.level().getGameTime());
        double debt = LifespanLedger.debt(fake);
        // Ends the Drive as SUSPENDED and resets the debt to 0, so nothing remains for the player
        // afterwards.
        JuggernautDrive.end(instance, fake, JuggernautDrive.EndReason.SUSPENDED);
        fake.setData(DxDAttachments.LIFESPAN_DEBT, 0.0);
        DxDTensura.LOGGER.info("[dxdtensura] creative price: formed={} debt={}", formed, debt);
        return formed && Math.abs(debt - 0.5) < 1.0e-9;
    }

    /** A leftover modifier on the max spiritual health is moved to the max health. */
    private static boolean oldModifierGone(MinecraftServer server) {
        FakePlayer fake = player(server, "lifespan_old");
        LifespanLedger.pay(fake);
        // Puts a -10% ADD_MULTIPLIED_TOTAL modifier under the ledger's modifier id onto the
        // maximum spiritual health. One ledger tick must take it off there and have the id on the
        // maximum health instead.
        fake.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH)
                .addOrUpdateTransientModifier(new AttributeModifier(LifespanLedger.MODIFIER, -0.1,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        LifespanLedger.tick(fake);
        boolean moved = fake.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).getModifier(LifespanLedger.MODIFIER)
                == null && fake.getAttribute(Attributes.MAX_HEALTH).getModifier(LifespanLedger.MODIFIER) != null;
        DxDTensura.LOGGER.info("[dxdtensura] lifespan old modifier: moved={}", moved);
        return moved;
    }

    /** The Longinus Smasher beam isn't a physical attack; the shockwave and the claws are. */
    private static boolean smasherNotPhysical(FakePlayer fake) {
        // Both damage sources are built from the level's damage-type registry holders, with no
        // direct entity and the player as the cause.
        Registry<DamageType> types = fake.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        DamageSource beam = new DamageSource(types.getHolderOrThrow(DxDDamageTypes.LONGINUS_SMASHER), null, fake);
        DamageSource wave = new DamageSource(types.getHolderOrThrow(DxDDamageTypes.JUGGERNAUT_SHOCKWAVE), null, fake);
        boolean beamPhysical = TensuraDamageHelper.isPhysicalAttack(beam);
        boolean wavePhysical = TensuraDamageHelper.isPhysicalAttack(wave);
        boolean clawPhysical = TensuraDamageHelper.isPhysicalAttack(fake.damageSources().playerAttack(fake));
        DxDTensura.LOGGER.info("[dxdtensura] smasher physical: beam={} wave={} claw={}",
                beamPhysical, wavePhysical, clawPhysical);
        // Only the beam may fail the physical test. The shockwave and the player's plain attack
        // must pass it.
        return !beamPhysical && wavePhysical && clawPhysical;
    }
}
