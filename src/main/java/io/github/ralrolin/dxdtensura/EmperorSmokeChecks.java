/*
 * Builds the server-side smoke checks for the White Dragon Emperor, his summoning altar, Albion's
 * jewel and his helm. Each check is a labelled SmokeTest.Check whose lambda returns true on a
 * pass. Most checks run inside withBoss, withAltar or withJewel, which set up a boss, an altar
 * block or a resting jewel at the shared ALTAR position and undo it in a finally block. Time is
 * driven by passing explicit game times to serverTick rather than by waiting. A phase or timer
 * boundary is therefore tested one tick before it and exactly at it, and results are logged before
 * the boolean is returned.
 */
package io.github.ralrolin.dxdtensura;

import io.github.ralrolin.dxdtensura.block.WhiteDragonAltarBlock;
import io.github.ralrolin.dxdtensura.block.WhiteDragonAltarBlockEntity;
import io.github.ralrolin.dxdtensura.block.WhiteDragonHelmBlockEntity;
import io.github.ralrolin.dxdtensura.entity.AlbionJewel;
import io.github.ralrolin.dxdtensura.entity.EmperorDivide;
import io.github.ralrolin.dxdtensura.entity.EmperorLines;
import io.github.ralrolin.dxdtensura.entity.EmperorMath;
import io.github.ralrolin.dxdtensura.entity.EmperorOrb;
import io.github.ralrolin.dxdtensura.entity.EmperorPhase;
import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;
import io.github.ralrolin.dxdtensura.registry.DxDBlocks;
import io.github.ralrolin.dxdtensura.registry.DxDDamageTypes;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.registry.DxDItems;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.AlbionHost;
import io.github.ralrolin.dxdtensura.skill.AlbionLine;
import io.github.ralrolin.dxdtensura.skill.AlbionState;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.DivideAction;
import io.github.ralrolin.dxdtensura.skill.JewelRules;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * Smoke for the White Dragon Emperor: the changes and their thirds, the orb,
 * Divide escalation, targeting, compression, save/reload, the altar, Albion,
 * the jewel and the loot.
 *
 * Each check puts back what it changed in the world.
 */
final class EmperorSmokeChecks {
    /**
     * Every boss, jewel and altar here is placed relative to this one block: bosses four blocks
     * above it, jewels resting at its centre, and the jewel sweep covering 24 blocks around it.
     * Checks that run one after another here must each leave it as they found it.
     */
    static final BlockPos ALTAR = new BlockPos(0, 196, 0);

    /**
     * Only static members are used, so no instance is ever made.
     */
    private EmperorSmokeChecks() {}

    /**
     * Returns the checks in a fixed order, each pairing a label with a supplier of its result;
     * nothing runs until the caller invokes them. Checks that need a summoner or a creative player
     * passed to begin(), or no begin() at all, build their own boss instead of going through
     * withBoss.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();
        checks.add(new SmokeTest.Check("white dragon emperor: a Longinus Smasher lands 300",
                () -> withBoss(server, EmperorSmokeChecks::aSmasherLands300)));
        checks.add(new SmokeTest.Check("white dragon emperor: a big hit stops at two thirds and starts his Balance Breaker",
                () -> withBoss(server, EmperorSmokeChecks::aBigHitStopsAtTwoThirds)));
        checks.add(new SmokeTest.Check("white dragon emperor: the change ends in the Scale Mail with its stats",
                () -> withBoss(server, EmperorSmokeChecks::theChangeEndsInTheScaleMail)));
        checks.add(new SmokeTest.Check("white dragon emperor: a hit stops at one third and shatters the armour",
                () -> withBoss(server, EmperorSmokeChecks::aHitStopsAtOneThirdAndShatters)));
        checks.add(new SmokeTest.Check("white dragon emperor: broken, he flees after 60 s with no drops",
                () -> withBoss(server, EmperorSmokeChecks::brokenFleesAfterSixtySeconds)));
        checks.add(new SmokeTest.Check("white dragon emperor: alone for 30 s he fades, healed",
                () -> withBoss(server, EmperorSmokeChecks::aloneHeFadesHealed)));
        checks.add(new SmokeTest.Check("white dragon emperor: a save mid-change keeps the phase and its time left",
                () -> withBoss(server, EmperorSmokeChecks::emperorSurvivesASaveMidChange)));
        checks.add(new SmokeTest.Check("white dragon emperor: a change finishes with nobody near",
                () -> withBoss(server, EmperorSmokeChecks::aChangeFinishesWithNobodyNear)));
        checks.add(new SmokeTest.Check("white dragon emperor: /kill goes past the cap",
                () -> withBoss(server, EmperorSmokeChecks::killBypassesTheCap)));
        checks.add(new SmokeTest.Check("white dragon emperor: an orb hits for its damage, as his light",
                () -> withBoss(server, EmperorSmokeChecks::anOrbHitsForItsDamage)));
        checks.add(new SmokeTest.Check("white dragon emperor: he targets his summoner first",
                () -> heTargetsTheSummonerFirst(server)));
        checks.add(new SmokeTest.Check("white dragon emperor: his Divide stops at the cap and waits for the weakness to end",
                () -> withBoss(server, EmperorSmokeChecks::hisDivideStopsAtTheCapAndWaits)));
        // The lambda wraps a three-argument method so it can also reach the server to make a fake
        // player, since withBoss only hands over the boss and the start time.
        checks.add(new SmokeTest.Check("white dragon emperor: a Boosted Gear holder loses a held stack to his Divide",
                () -> withBoss(server, (boss, now) -> aBoostedGearHolderLosesAStack(server, boss, now))));
        checks.add(new SmokeTest.Check("white dragon emperor: Half Dimension divides everything within 12 but him",
                () -> withBoss(server, EmperorSmokeChecks::halfDimensionHitsEverythingNearButHim)));
        checks.add(new SmokeTest.Check("white dragon emperor: Compression Divider takes the target to the cap",
                () -> withBoss(server, EmperorSmokeChecks::compressionTakesTheTargetToTheCap)));
        checks.add(new SmokeTest.Check("white dragon emperor: creative players are left alone",
                () -> creativePlayersAreLeftAlone(server)));
        checks.add(new SmokeTest.Check("white dragon emperor: he picks his target on his own clock and drops one that's gone",
                () -> withBoss(server, (boss, now) -> heRetargetsOnHisOwnClock(server, boss, now))));
        checks.add(new SmokeTest.Check("white dragon emperor: Tensura's own unstoppable damage is capped too",
                () -> withBoss(server, EmperorSmokeChecks::tensuraBypassDamageIsCapped)));
        checks.add(new SmokeTest.Check("white dragon emperor: a target refusing the weakness still stops at his cap",
                () -> withBoss(server, EmperorSmokeChecks::aTargetRefusingTheWeaknessStopsAtTheCap)));
        checks.add(new SmokeTest.Check("white dragon emperor: no boat, minecart or portal takes him",
                () -> withBoss(server, EmperorSmokeChecks::noBoatOrPortalTakesHim)));
        checks.add(new SmokeTest.Check("white dragon emperor: a save keeps his power clocks and whom he waits on",
                () -> withBoss(server, EmperorSmokeChecks::aSaveKeepsHisPowerClocks)));
        checks.add(new SmokeTest.Check("white dragon emperor: one called up by a command begins on his first tick",
                () -> aSummonedEmperorBegins(server)));
        checks.add(new SmokeTest.Check("white dragon altar: silent before the Ender Dragon dies, the star kept",
                () -> withAltar(server, EmperorSmokeChecks::altarSilentBeforeTheDragon)));
        checks.add(new SmokeTest.Check("white dragon altar: refuses on Peaceful, the star kept",
                () -> withAltar(server, EmperorSmokeChecks::altarRefusesOnPeaceful)));
        checks.add(new SmokeTest.Check("white dragon altar: takes a star and calls him after 3 s; one fight at a time",
                () -> withAltar(server, EmperorSmokeChecks::altarSummonsAfterTheDragon)));
        checks.add(new SmokeTest.Check("white dragon altar: frees itself 10 s after its boss vanishes",
                () -> withAltar(server, EmperorSmokeChecks::altarFreesAfterItsBossVanishes)));
        checks.add(new SmokeTest.Check("white dragon emperor: Albion knows an old host",
                () -> withBoss(server, (boss, now) -> albionKnowsAnOldHost(server, boss, now))));
        checks.add(new SmokeTest.Check("albion's jewel: the shatter drops one jewel near the altar, once a fight",
                () -> withBoss(server, EmperorSmokeChecks::theShatterDropsOneJewel)));
        checks.add(new SmokeTest.Check("albion's jewel: a gearless player's full channel decides the gear",
                () -> withJewel(server, "jewel_gearless", EmperorSmokeChecks::aGearlessPlayerTakesTheGear)));
        checks.add(new SmokeTest.Check("albion's jewel: a second gearless player is refused while someone holds it",
                () -> withJewel(server, "jewel_second", EmperorSmokeChecks::aSecondGearlessPlayerIsRefused)));
        checks.add(new SmokeTest.Check("albion's jewel: a Boosted Gear holder outside the Scale Mail is refused",
                () -> withJewel(server, "jewel_red", EmperorSmokeChecks::aBoostedGearHolderOutsideIsRefused)));
        checks.add(new SmokeTest.Check("albion's jewel: a Divine Dividing holder is refused",
                () -> withJewel(server, "jewel_white", EmperorSmokeChecks::aDivineDividingHolderIsRefused)));
        checks.add(new SmokeTest.Check("albion's jewel: no channel from beyond reach, one channeler at a time",
                () -> withJewel(server, "jewel_reach", EmperorSmokeChecks::channelNeedsReachAndOneAtATime)));
        checks.add(new SmokeTest.Check("albion's jewel: no channel through a block",
                () -> withJewel(server, "jewel_wall", EmperorSmokeChecks::noChannelThroughABlock)));
        checks.add(new SmokeTest.Check("albion's jewel: a hit from him stops the channel",
                () -> withJewel(server, "jewel_hit", EmperorSmokeChecks::aHitFromHimStopsTheChannel)));
        checks.add(new SmokeTest.Check("albion's jewel: it fades 5 minutes after the fight",
                () -> withJewel(server, "jewel_fade", EmperorSmokeChecks::theJewelFadesAfterTheFight)));
        checks.add(new SmokeTest.Check("white dragon emperor: his loot is his helm",
                () -> withBoss(server, EmperorSmokeChecks::hisLootIsTheHelm)));
        // The player argument is null, so this is the reward with no killer given; the check
        // passes only on exactly 1000.
        checks.add(new SmokeTest.Check("white dragon emperor: his kill gives 1,000 XP",
                () -> withBoss(server, (boss, now) -> boss.getExperienceReward((ServerLevel) boss.level(), null) == 1000)));
        checks.add(new SmokeTest.Check("white dragon emperor's helm: stands on the floor and hangs on a wall",
                () -> theHelmPlacesBothWays(server)));
        return checks;
    }

    /**
     * Begin the Emperor at the test altar, run the check, and take him away
     * again.
     */
    static boolean withBoss(MinecraftServer server, java.util.function.BiPredicate<WhiteDragonEmperor, Long> check) {
        ServerLevel level = server.overworld();
        WhiteDragonEmperor boss = DxDEntities.WHITE_DRAGON_EMPEROR.get().create(level);
        // create can return null; the check then fails instead of throwing.
        if (boss == null) {
            return false;
        }
        // He is centred over the altar block and four blocks above it, the same spot the
        // hand-built bosses in other checks use.
        boss.moveTo(ALTAR.getX() + 0.5, ALTAR.getY() + 4, ALTAR.getZ() + 0.5, 0, 0);
        level.addFreshEntity(boss);
        // This time is captured once and handed to the check as its origin; every serverTick time
        // a check passes is this value plus an offset.
        long now = level.getGameTime();
        // Jewels left from an earlier check are cleared first, since theShatterDropsOneJewel
        // counts jewels around the altar and would see them.
        clearJewels(level);
        boss.begin(ALTAR, null);
        try {
            return check.test(boss, now);
        } finally {
            // Discarding in finally removes the boss even when the check throws, so the next check
            // starts with no Emperor from this one.
            boss.discard();
            clearJewels(level);
        }
    }

    /** A jewel a check placed must not survive the check. */
    private static void clearJewels(ServerLevel level) {
        // A one-block box grown by 24 on every side, so any jewel within that cube around the
        // altar is discarded, including one a shatter dropped a few blocks off.
        level.getEntitiesOfClass(AlbionJewel.class, new AABB(ALTAR).inflate(24))
                .forEach(net.minecraft.world.entity.Entity::discard);
    }

    /** Hit the boss, clearing his invulnerability frames first. */
    static void hit(WhiteDragonEmperor boss, float amount) {
        // Zeroing the hurt cooldown lets a second hit in the same game tick count on its own;
        // without it vanilla would ignore or reduce the follow-up hits that the gate checks depend
        // on.
        boss.invulnerableTime = 0;
        boss.hurt(boss.damageSources().generic(), amount);
    }

    // ---- the changes and their thirds ---------------------------------

    private static boolean aSmasherLands300(WhiteDragonEmperor boss, long now) {
        // Passes only if health ends within 0.01 of 2700, so a 10,240 blow must be cut down by his
        // damage cap rather than applied in full.
        hit(boss, 10_240);
        DxDTensura.LOGGER.info("[dxdtensura] emperor: after a 10,240 hit health={}", boss.getHealth());
        return Math.abs(boss.getHealth() - 2700) < 0.01f;
    }

    private static boolean aBigHitStopsAtTwoThirds(WhiteDragonEmperor boss, long now) {
        // From 2100, a 300 hit would reach 1800 if nothing stopped it; the check expects health to
        // stop at exactly 2000.
        boss.setHealth(2100);
        hit(boss, 300);

        boolean atGate = Math.abs(boss.getHealth() - 2000) < 0.01f;
        // The phase is read only after one serverTick at the start time; nothing is asserted about
        // the phase between the hit and that tick.
        boss.serverTick(now);
        boolean changing = boss.phase() == EmperorPhase.BREAKING_LIMIT;

        // A second 300 hit during BREAKING_LIMIT must leave health at 2000, so he takes no damage
        // while changing.
        hit(boss, 300);
        boolean untouched = Math.abs(boss.getHealth() - 2000) < 0.01f;
        DxDTensura.LOGGER.info("[dxdtensura] emperor: gate={} changing={} untouched={}",
                atGate, changing, untouched);
        return atGate && changing && untouched;
    }

    private static boolean theChangeEndsInTheScaleMail(WhiteDragonEmperor boss, long now) {
        // BREAKING_LIMIT, started at now, must still hold at now+159 and become SCALE_MAIL at
        // now+160: a change of 160 ticks, or 8 seconds at 20 ticks a second.
        boss.startPhase(EmperorPhase.BREAKING_LIMIT, now);
        boss.serverTick(now + 159L);
        boolean still = boss.phase() == EmperorPhase.BREAKING_LIMIT;

        boss.serverTick(now + 160L);
        boolean armoured = boss.phase() == EmperorPhase.SCALE_MAIL;

        // Base values are compared, not totals with modifiers, so the Scale Mail must set the
        // armour base to exactly 50 and the attack base to exactly 60.
        double armour = boss.getAttributeBaseValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR);
        double attack = boss.getAttributeBaseValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        DxDTensura.LOGGER.info("[dxdtensura] emperor: still={} armoured={} armour={} attack={}",
                still, armoured, armour, attack);
        return still && armoured && armour == 50 && attack == 60;
    }

    private static boolean aHitStopsAtOneThirdAndShatters(WhiteDragonEmperor boss, long now) {
        // Setting the phase directly skips the change, so the gate tested here is the one-third
        // gate of the Scale Mail.
        boss.startPhase(EmperorPhase.SCALE_MAIL, now);
        boss.setHealth(1100);
        hit(boss, 300);

        // 1100 → 1000: the hit stops at one third.
        boolean atGate = Math.abs(boss.getHealth() - 1000) < 0.01f;

        // SHATTERING must appear on the tick at the start time, and 40 ticks later, 2 seconds, he
        // must be BROKEN.
        boss.serverTick(now);
        boolean shattering = boss.phase() == EmperorPhase.SHATTERING;

        boss.serverTick(now + 40L);
        boolean broken = boss.phase() == EmperorPhase.BROKEN;

        return atGate && shattering && broken;
    }

    // ---- broken and fading --------------------------------------------

    private static boolean brokenFleesAfterSixtySeconds(WhiteDragonEmperor boss, long now) {
        // BROKEN from now holds through now+1199 and turns to DEPARTING at now+1200, which is 60
        // seconds. Health must still be 800 then, unlike the healed fade in aloneHeFadesHealed.
        boss.startPhase(EmperorPhase.BROKEN, now);
        boss.setHealth(800);

        boss.serverTick(now + 1199L);
        boolean stays = boss.phase() == EmperorPhase.BROKEN;

        boss.serverTick(now + 1200L);
        boolean departing = boss.phase() == EmperorPhase.DEPARTING && boss.getHealth() == 800;

        // At 40 ticks into DEPARTING, 2 seconds, he must be removed from the world and also report
        // fightOver().
        boss.serverTick(now + 1240L);
        boolean gone = boss.isRemoved() && boss.fightOver();
        DxDTensura.LOGGER.info("[dxdtensura] emperor: stays={} departing={} gone={}",
                stays, departing, gone);
        return stays && departing && gone;
    }

    private static boolean aloneHeFadesHealed(WhiteDragonEmperor boss, long now) {
        // He is banged up and nobody is near.
        boss.setHealth(2500);

        // Ticked at now and at now+599 he must still be in WINGS. At now+600, 30 seconds after the
        // first tick, he must be DEPARTING with his health raised from 2500 back to its maximum.
        boss.serverTick(now);
        boss.serverTick(now + 599L);
        boolean stays = boss.phase() == EmperorPhase.WINGS;

        boss.serverTick(now + 600L);
        boolean fading = boss.phase() == EmperorPhase.DEPARTING && boss.getHealth() == boss.getMaxHealth();
        return stays && fading;
    }

    private static boolean emperorSurvivesASaveMidChange(WhiteDragonEmperor boss, long now) {
        boss.startPhase(EmperorPhase.BREAKING_LIMIT, now);
        // 60 of the 160 change ticks pass before the save, so 100 should remain.
        boss.serverTick(now + 60);

        // Save and load into a fresh Emperor.
        CompoundTag saved = new CompoundTag();
        // saveWithoutId writes his data without the type id, and load reads it into a new Emperor
        // that is never added to the level. That is enough to test his own saved fields and needs
        // no discard.
        boss.saveWithoutId(saved);

        WhiteDragonEmperor loaded = DxDEntities.WHITE_DRAGON_EMPEROR.get().create(boss.level());
        if (loaded == null) {
            return false;
        }
        loaded.load(saved);

        // changeTicksLeft is asked at the live game time, not at now+60, and must still report
        // 100, so the time left is restored by the load itself rather than by the ticks simulated
        // before the save.
        long later = loaded.level().getGameTime();
        boolean phase = loaded.phase() == EmperorPhase.BREAKING_LIMIT;
        int left = loaded.changeTicksLeft(later);
        boolean altar = ALTAR.equals(loaded.altar());

        // Ticking 100 past that time must finish the change into SCALE_MAIL, and the altar
        // position recorded by begin() must have come back as well.
        loaded.serverTick(later + 100);
        boolean finishes = loaded.phase() == EmperorPhase.SCALE_MAIL;
        DxDTensura.LOGGER.info("[dxdtensura] emperor: reloaded phase={} left={} altar={} finishes={}",
                phase, left, altar, finishes);
        return phase && left == 100 && altar && finishes;
    }

    /**
     * A change finishes with nobody near, and afterwards he fades as he does
     * when left alone.
     */
    private static boolean aChangeFinishesWithNobodyNear(WhiteDragonEmperor boss, long now) {
        boss.startPhase(EmperorPhase.BREAKING_LIMIT, now);
        boss.serverTick(now);
        boss.serverTick(now + 160L);
        boolean armoured = boss.phase() == EmperorPhase.SCALE_MAIL;

        // 600 ticks after the change ends, the same 30-second span aloneHeFadesHealed uses, he
        // must be DEPARTING, so finishing the change with nobody near leads into the fade.
        boss.serverTick(now + 160L + 600L);
        boolean fades = boss.phase() == EmperorPhase.DEPARTING;
        return armoured && fades;
    }

    // ---- the orb -------------------------------------------------------

    private static boolean anOrbHitsForItsDamage(WhiteDragonEmperor boss, long now) {
        // A 100-health pig sits three blocks off along x. The orb is ticked by hand up to ten
        // times and stops early once the orb is removed on impact.
        net.minecraft.world.entity.animal.Pig pig = pig(boss, 3);
        try {
            EmperorOrb orb = EmperorOrb.throwAt(boss, pig);
            for (int i = 0; i < 10 && !orb.isRemoved(); i++) {
                orb.tick();
            }
            // 100 down to 80 means the orb dealt exactly 20, and the last source must have the
            // EMPEROR_LIGHT type; the null test covers a pig the orb never reached.
            boolean hit = Math.abs(pig.getHealth() - 80) < 0.01f;
            boolean light = pig.getLastDamageSource() != null
                    && pig.getLastDamageSource().is(DxDDamageTypes.EMPEROR_LIGHT);
            DxDTensura.LOGGER.info("[dxdtensura] emperor: orb hit pig health={} light={}",
                    pig.getHealth(), light);
            return hit && light;
        } finally {
            pig.discard();
        }
    }

    private static boolean heTargetsTheSummonerFirst(MinecraftServer server) {
        ServerLevel level = server.overworld();
        WhiteDragonEmperor boss = DxDEntities.WHITE_DRAGON_EMPEROR.get().create(level);
        if (boss == null) {
            return false;
        }
        // The summoner stands four blocks east of the altar centre and one block above the altar
        // block, close to where the boss appears.
        FakePlayer summoner = DivineSmokeChecks.player(server, "emperor_summoner");
        summoner.setPos(ALTAR.getX() + 4.5, ALTAR.getY() + 1, ALTAR.getZ() + 0.5);
        boss.moveTo(ALTAR.getX() + 0.5, ALTAR.getY() + 4, ALTAR.getZ() + 0.5, 0, 0);
        level.addFreshEntity(boss);
        try {
            boss.begin(ALTAR, summoner);
            // The target is read straight after begin(), with no tick in between, so begin()
            // itself must choose the summoner.
            return boss.getTarget() == summoner;
        } finally {
            boss.discard();
        }
    }

    // ---- Divine Dividing -----------------------------------------------

    /** A still pig with 100 health, dx blocks from him. */
    static net.minecraft.world.entity.animal.Pig pig(WhiteDragonEmperor boss, double dx) {
        ServerLevel level = (ServerLevel) boss.level();
        net.minecraft.world.entity.animal.Pig pig = net.minecraft.world.entity.EntityType.PIG.create(level);
        if (pig == null) {
            throw new IllegalStateException("no pig");
        }
        // A vanilla pig's max health is below 100 and setHealth clamps to the max, so the
        // attribute base is raised first; the null test covers an entity without the attribute.
        net.minecraft.world.entity.ai.attributes.AttributeInstance health =
                pig.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        if (health != null) {
            health.setBaseValue(100);
        }
        pig.setHealth(100);
        // No AI and no gravity keep it where it is put, so distance-based checks such as Half
        // Dimension see it at exactly dx blocks along x.
        pig.setNoAi(true);
        pig.setNoGravity(true);
        pig.moveTo(boss.getX() + dx, boss.getY(), boss.getZ(), 0, 0);
        level.addFreshEntity(pig);
        return pig;
    }

    private static boolean hisDivideStopsAtTheCapAndWaits(WhiteDragonEmperor boss, long now) {
        net.minecraft.world.entity.animal.Pig pig = pig(boss, 4);
        try {
            // Two divides must each succeed and take the DIVIDED level to 2, his cap.
            boolean first = EmperorDivide.divide(boss, pig, true, false);
            boolean second = EmperorDivide.divide(boss, pig, true, false);
            boolean atCap = DivideAction.level(pig) == 2;

            // At the cap he waits for the weakness to end.
            boolean third = EmperorDivide.divide(boss, pig, true, false);

            // The effect is removed and the boss is ticked at the moment the effect would run out,
            // dividedSeconds converted to ticks; only then must a fourth divide succeed.
            pig.removeEffect(DxDEffects.DIVIDED);
            boss.serverTick(now + DxDConfig.dividedSeconds() * 20L);
            boolean fourth = EmperorDivide.divide(boss, pig, true, false);
            DxDTensura.LOGGER.info("[dxdtensura] emperor: divides {} {} cap={} third={} after={}",
                    first, second, atCap, third, fourth);
            return first && second && atCap && !third && fourth;
        } finally {
            pig.discard();
        }
    }

    // ---- his power meets somebody else's ---------------------------------

    private static boolean aBoostedGearHolderLosesAStack(MinecraftServer server, WhiteDragonEmperor boss, long now) {
        // The fake player gets a fresh Boosted Gear instance charged to 3 stacks and stands three
        // blocks off; one Divide must leave 2.
        FakePlayer fake = DivineSmokeChecks.player(server, "emperor_divided");
        fake.setPos(boss.getX() + 3, boss.getY(), boss.getZ());
        ManasSkillInstance instance = SmokeTest.freshInstance(fake);
        SmokeTest.charge(instance, now, 3);
        try {
            boolean divided = EmperorDivide.divide(boss, fake, true, false);
            int stacks = BoostState.stacks(instance);
            DxDTensura.LOGGER.info("[dxdtensura] emperor: divided a gear holder={} stacks now={}",
                    divided, stacks);
            return divided && stacks == 2;
        } finally {
            fake.removeAllEffects();
            BoostState.reset(instance);
        }
    }

    private static boolean halfDimensionHitsEverythingNearButHim(WhiteDragonEmperor boss, long now) {
        // Pigs at 5, 10 and 14 blocks: the first two fall inside 12 and take one level each, and
        // the third lies outside and must stay at 0.
        net.minecraft.world.entity.animal.Pig near = pig(boss, 5);
        net.minecraft.world.entity.animal.Pig mid = pig(boss, 10);
        net.minecraft.world.entity.animal.Pig far = pig(boss, 14);
        try {
            // landed counts the entities divided, so it must be 2: the two near pigs, with neither
            // the far pig nor the boss counted.
            int landed = EmperorDivide.halfDimension(boss);

            boolean levels = DivideAction.level(near) == 1 && DivideAction.level(mid) == 1
                    && DivideAction.level(far) == 0;

            // He is the one who cast it; he does not divide himself.
            boolean notHim = DivideAction.level(boss) == 0;
            DxDTensura.LOGGER.info("[dxdtensura] emperor: half dimension landed={} levels={} notHim={}",
                    landed, levels, notHim);
            return landed == 2 && levels && notHim;
        } finally {
            near.discard();
            mid.discard();
            far.discard();
        }
    }

    private static boolean compressionTakesTheTargetToTheCap(WhiteDragonEmperor boss, long now) {
        net.minecraft.world.entity.animal.Pig pig = pig(boss, 4);
        try {
            boss.startPhase(EmperorPhase.SCALE_MAIL, now);
            // Compression begins on the pig only after he is put in SCALE_MAIL directly, skipping
            // the change.
            boss.startCompression(pig, now);

            // Compression must divide on the tick at now and again at now+10, and still be at 2 at
            // now+20, so repeated compression steps respect the cap of 2.
            boss.serverTick(now);
            boolean one = DivideAction.level(pig) == 1;

            // The second comes 10 ticks later.
            boss.serverTick(now + 10L);
            boolean two = DivideAction.level(pig) == 2;

            // And the third never happens, however long he compresses.
            boss.serverTick(now + 20L);
            boolean stays = DivideAction.level(pig) == 2;
            DxDTensura.LOGGER.info("[dxdtensura] emperor: compression one={} two={} stays={}",
                    one, two, stays);
            return one && two && stays;
        } finally {
            pig.discard();
        }
    }

    private static boolean creativePlayersAreLeftAlone(MinecraftServer server) {
        ServerLevel level = server.overworld();
        WhiteDragonEmperor boss = DxDEntities.WHITE_DRAGON_EMPEROR.get().create(level);
        if (boss == null) {
            return false;
        }
        FakePlayer creative = DivineSmokeChecks.player(server, "emperor_creative");
        // Creative mode is set before he is added and begun, so begin() already sees it.
        creative.setGameMode(GameType.CREATIVE);
        boss.moveTo(ALTAR.getX() + 0.5, ALTAR.getY() + 4, ALTAR.getZ() + 0.5, 0, 0);
        level.addFreshEntity(boss);
        // Close to him, so only the game mode keeps him off.
        creative.setPos(boss.getX() + 3, boss.getY(), boss.getZ());
        // A pig six blocks away gives Half Dimension something to hit, so landed == 1 shows the
        // power ran and skipped only the creative player.
        net.minecraft.world.entity.animal.Pig pig = pig(boss, 6);
        try {
            // He does not target them, even as his summoner,
            boss.begin(ALTAR, creative);
            boolean noTarget = boss.getTarget() == null;
            // anyoneToFight must be false even with the creative player three blocks away, so a
            // creative player does not count toward someone to fight.
            boolean alone = !boss.anyoneToFight();

            // and Half Dimension passes over them entirely.
            int landed = EmperorDivide.halfDimension(boss, java.util.List.of(creative));
            boolean spared = DivideAction.level(creative) == 0;
            DxDTensura.LOGGER.info("[dxdtensura] emperor: creative noTarget={} alone={} landed={} spared={}",
                    noTarget, alone, landed, spared);
            return noTarget && alone && landed == 1 && spared;
        } finally {
            // Survival mode, effects, the pig and the boss are all reset in finally, even when the
            // check throws.
            creative.setGameMode(GameType.SURVIVAL);
            creative.removeAllEffects();
            pig.discard();
            boss.discard();
        }
    }

    private static boolean heRetargetsOnHisOwnClock(MinecraftServer server, WhiteDragonEmperor boss, long now) {
        FakePlayer attacker = DivineSmokeChecks.player(server, "emperor_attacker");
        attacker.setPos(boss.getX() + 3, boss.getY(), boss.getZ());
        net.minecraft.world.entity.animal.Pig pig = pig(boss, 4);
        try {
            // The pig is made his target and then discarded at once, leaving him with a target
            // that has been removed.
            boss.setTarget(pig);
            pig.discard();

            // A removed mob is not a target.
            boss.serverTick(now);
            boolean dropped = boss.getTarget() == null;

            // And somebody who hit him is.
            boss.setLastHurtByMob(attacker);
            // Ten ticks after the first tick, with the fake player recorded as the last mob to
            // hurt him, the tick must make that player his target.
            boss.serverTick(now + 10);
            boolean found = boss.getTarget() == attacker;
            DxDTensura.LOGGER.info("[dxdtensura] emperor: target dropped={} found={} (id {})",
                    dropped, found, boss.getId());
            return dropped && found;
        } finally {
            boss.setLastHurtByMob(null);
            boss.setTarget(null);
        }
    }

    private static boolean tensuraBypassDamageIsCapped(WhiteDragonEmperor boss, long now) {
        // The source is built from the registry key tensura:disintegration, so this check needs
        // Tensura to have registered that damage type.
        net.minecraft.world.damagesource.DamageSource disintegration =
                boss.damageSources().source(net.minecraft.resources.ResourceKey.create(
                        net.minecraft.core.registries.Registries.DAMAGE_TYPE,
                        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                                "tensura", "disintegration")));

        // It is tagged to bypass invulnerability.
        boolean bypasses = disintegration.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);

        // The cap still holds against it.
        boss.invulnerableTime = 0;
        // A 3000 hit from a source that bypasses invulnerability must still leave 2700, the same
        // result the 10,240 hit gives in aSmasherLands300.
        boss.hurt(disintegration, 3000);
        boolean capped = Math.abs(boss.getHealth() - 2700) < 0.01f;

        // And during the change it does nothing.
        boss.startPhase(EmperorPhase.BREAKING_LIMIT, now);
        // The cooldown is cleared again so that a refused 100 hit is refused by the change, not by
        // the hurt cooldown.
        boss.invulnerableTime = 0;
        boss.hurt(disintegration, 100);
        boolean untouched = Math.abs(boss.getHealth() - 2700) < 0.01f;
        DxDTensura.LOGGER.info("[dxdtensura] emperor: disintegration bypasses={} capped={} untouched={} health={}",
                bypasses, capped, untouched, boss.getHealth());
        return bypasses && capped && untouched;
    }

    private static boolean aTargetRefusingTheWeaknessStopsAtTheCap(WhiteDragonEmperor boss, long now) {
        ServerLevel level = (ServerLevel) boss.level();
        // A wither with no AI stands five blocks off as a target whose DIVIDED level stays at 0.
        net.minecraft.world.entity.boss.wither.WitherBoss wither =
                net.minecraft.world.entity.EntityType.WITHER.create(level);
        if (wither == null) {
            return false;
        }
        wither.setNoAi(true);
        wither.moveTo(boss.getX() + 5, boss.getY(), boss.getZ(), 0, 0);
        level.addFreshEntity(wither);
        try {
            // Both divides must report success even though the wither's level stays 0. The third
            // is refused all the same, so his count toward the cap is kept on his own side rather
            // than read from the target's effect.
            boolean first = EmperorDivide.divide(boss, wither, true, false);
            boolean second = EmperorDivide.divide(boss, wither, true, false);

            // At the cap he waits, though the wither never took the weakness.
            boolean third = EmperorDivide.divide(boss, wither, true, false);
            boolean refuses = DivideAction.level(wither) == 0;

            // Once the weakness would have ended, he divides again.
            long later = now + DxDConfig.dividedSeconds() * 20L;
            // Ticking at the time the effect would have ended lets a fourth divide succeed.
            boss.serverTick(later);
            boolean again = EmperorDivide.divide(boss, wither, true, false);

            // Compression on it stops.
            boss.startPhase(EmperorPhase.SCALE_MAIL, later);
            boss.startCompression(wither, later);
            // Three ticks 10 apart take a normal target to level 2, as
            // compressionTakesTheTargetToTheCap shows; against the wither, compressing() must
            // already be false after them.
            boss.serverTick(later);
            boss.serverTick(later + 10L);
            boss.serverTick(later + 20L);
            boolean compressionStops = !boss.compressing();

            DxDTensura.LOGGER.info("[dxdtensura] emperor: refusing wither {} {} third={} refuses={} again={} compressionStops={}",
                    first, second, third, refuses, again, compressionStops);
            return first && second && !third && refuses && again && compressionStops;
        } finally {
            wither.discard();
        }
    }

    /** He boards no boat or minecart and uses no portal. */
    private static boolean noBoatOrPortalTakesHim(WhiteDragonEmperor boss, long now) {
        ServerLevel level = (ServerLevel) boss.level();
        net.minecraft.world.entity.vehicle.Boat boat =
                net.minecraft.world.entity.EntityType.BOAT.create(level);
        net.minecraft.world.entity.vehicle.Minecart cart =
                net.minecraft.world.entity.EntityType.MINECART.create(level);
        if (boat == null || cart == null) {
            return false;
        }
        boat.moveTo(boss.getX(), boss.getY(), boss.getZ(), 0, 0);
        cart.moveTo(boss.getX(), boss.getY(), boss.getZ(), 0, 0);
        level.addFreshEntity(boat);
        level.addFreshEntity(cart);
        try {
            // The || short-circuits, so the minecart is tried only when the boat refuses; either
            // mount fails the check.
            boolean boarded = boss.startRiding(boat) || boss.startRiding(cart);
            boolean portal = boss.canUsePortal(false);
            return !boarded && !boss.isPassenger() && !portal;
        } finally {
            // stopRiding runs before the vehicles are discarded, so a boss that did mount is taken
            // off first.
            boss.stopRiding();
            boat.discard();
            cart.discard();
        }
    }

    private static boolean aSaveKeepsHisPowerClocks(WhiteDragonEmperor boss, long now) {
        net.minecraft.world.entity.animal.Pig pig = pig(boss, 4);
        try {
            // After SCALE_MAIL and one tick, each power clock is stamped at now and he is set to
            // wait on the pig, so every saved field has a value to compare after the load.
            boss.startPhase(EmperorPhase.SCALE_MAIL, now);
            boss.serverTick(now);
            boss.halfDimensionAt(now);
            boss.dividedAt(now);
            boss.startCompression(pig, now);
            boss.waitOn(pig);

            // Save and load.
            net.minecraft.nbt.CompoundTag saved = new net.minecraft.nbt.CompoundTag();
            boss.saveWithoutId(saved);
            WhiteDragonEmperor loaded = DxDEntities.WHITE_DRAGON_EMPEROR.get().create(boss.level());
            if (loaded == null) {
                return false;
            }
            loaded.load(saved);

            // No power is due yet after the load.
            long later = loaded.level().getGameTime();
            // due(..., 20) must be false for all three clocks at the live time, so a reload does
            // not make Half Dimension, compression or Divide ready at once.
            boolean clocks = !EmperorMath.due(later, loaded.lastHalfDimensionAt(), 20)
                    && !EmperorMath.due(later, loaded.lastCompressionAt(), 20)
                    && !EmperorMath.due(later, loaded.lastDivideAt(), 20);
            // waitingOn must still match the pig after the load; the pig stays in the world until
            // finally.
            boolean waits = loaded.waitingOn(pig);
            DxDTensura.LOGGER.info("[dxdtensura] emperor: reloaded clocks={} waits={}", clocks, waits);
            return clocks && waits;
        } finally {
            pig.discard();
        }
    }

    private static boolean aSummonedEmperorBegins(MinecraftServer server) {
        ServerLevel level = server.overworld();
        WhiteDragonEmperor boss = DxDEntities.WHITE_DRAGON_EMPEROR.get().create(level);
        if (boss == null) {
            return false;
        }
        boss.moveTo(ALTAR.getX() + 0.5, ALTAR.getY() + 4, ALTAR.getZ() + 0.5, 0, 0);
        level.addFreshEntity(boss);
        try {
            // Added without begin(), as a summon command would.
            boolean idle = boss.altar() == null;
            // One tick at the live game time must set his altar, put him in WINGS and give him the
            // configured maximum health, as begin() would.
            boss.serverTick(level.getGameTime());

            // His first tick begins him.
            boolean begun = boss.altar() != null
                    && boss.phase() == EmperorPhase.WINGS
                    && boss.getMaxHealth() == DxDConfig.emperorMaxHealth();
            DxDTensura.LOGGER.info("[dxdtensura] emperor: a summoned one idle={} begun={}", idle, begun);
            return idle && begun;
        } finally {
            boss.discard();
        }
    }

    // ---- the altar -----------------------------------------------------

    private interface AltarCheck {
        /**
         * Receives the level, the altar's block entity, the player holding the stars and the game
         * time the check starts from.
         */
        boolean test(ServerLevel level, WhiteDragonAltarBlockEntity altar, FakePlayer player, long now);
    }

    /**
     * Stand at a real altar with two nether stars in hand, and put the world
     * and the settings back as they were.
     */
    private static boolean withAltar(MinecraftServer server, AltarCheck check) {
        ServerLevel level = server.overworld();
        // The previous block state is kept so that finally can put it back, which also removes the
        // altar's block entity.
        BlockState before = level.getBlockState(ALTAR);
        level.setBlockAndUpdate(ALTAR, DxDBlocks.ALTAR.get().defaultBlockState());
        FakePlayer player = DivineSmokeChecks.player(server, "altar");
        player.setPos(ALTAR.getX() + 2.5, ALTAR.getY(), ALTAR.getZ() + 0.5);
        // Two nether stars let a check tell a refused offer, which leaves 2, from an accepted one,
        // which leaves 1.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHER_STAR, 2));

        // Set by the checks and restored after them.
        boolean needsDragon = DxDConfig.ALTAR_NEEDS_ENDER_DRAGON.get();
        Difficulty difficulty = level.getDifficulty();
        try {
            // The check runs only when the placed block created a WhiteDragonAltarBlockEntity;
            // otherwise the pattern match fails and so does the check.
            return level.getBlockEntity(ALTAR) instanceof WhiteDragonAltarBlockEntity altar
                    && check.test(level, altar, player, level.getGameTime());
        } finally {
            // The config value and the difficulty are restored first, since every altar check
            // changes one or both.
            DxDConfig.ALTAR_NEEDS_ENDER_DRAGON.set(needsDragon);
            server.setDifficulty(difficulty, true);
            // A boss the altar called is found through the altar while the altar block still
            // stands; restoring the old block state afterwards removes the block entity that
            // remembers him.
            if (level.getBlockEntity(ALTAR) instanceof WhiteDragonAltarBlockEntity altar
                    && altar.boss() != null
                    && level.getEntity(altar.boss()) instanceof WhiteDragonEmperor boss) {
                boss.discard();
            }
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            level.setBlockAndUpdate(ALTAR, before);
        }
    }

    private static boolean altarSilentBeforeTheDragon(ServerLevel level, WhiteDragonAltarBlockEntity altar,
            FakePlayer player, long now) {
        DxDConfig.ALTAR_NEEDS_ENDER_DRAGON.set(true);
        boolean dragonAlive = !WhiteDragonAltarBlock.dragonKilled(level.getServer());

        WhiteDragonAltarBlock.Answer answer = WhiteDragonAltarBlock.offer(level, ALTAR, player,
                player.getItemInHand(InteractionHand.MAIN_HAND));
        // A silent altar must keep both stars.
        boolean kept = player.getItemInHand(InteractionHand.MAIN_HAND).getCount() == 2;
        DxDTensura.LOGGER.info("[dxdtensura] altar: dragon alive={} answer={} kept={}",
                dragonAlive, answer, kept);
        // && binds tighter than ||, so the answer, star and busy tests apply only while the Ender
        // Dragon lives. If it is already dead on this server, the silent answer cannot occur and
        // the check passes without testing it.
        return !dragonAlive || answer == WhiteDragonAltarBlock.Answer.SILENT && kept && !altar.busy(level, now);
    }

    private static boolean altarRefusesOnPeaceful(ServerLevel level, WhiteDragonAltarBlockEntity altar,
            FakePlayer player, long now) {
        DxDConfig.ALTAR_NEEDS_ENDER_DRAGON.set(false);
        // Peaceful is forced with the dragon requirement off, so the difficulty is the only thing
        // left to refuse the offer.
        level.getServer().setDifficulty(Difficulty.PEACEFUL, true);

        WhiteDragonAltarBlock.Answer answer = WhiteDragonAltarBlock.offer(level, ALTAR, player,
                player.getItemInHand(InteractionHand.MAIN_HAND));
        return answer == WhiteDragonAltarBlock.Answer.PEACEFUL
                && player.getItemInHand(InteractionHand.MAIN_HAND).getCount() == 2;
    }

    private static boolean altarSummonsAfterTheDragon(ServerLevel level, WhiteDragonAltarBlockEntity altar,
            FakePlayer player, long now) {
        DxDConfig.ALTAR_NEEDS_ENDER_DRAGON.set(false);
        // NORMAL difficulty and no dragon requirement leave nothing that should refuse the offer.
        level.getServer().setDifficulty(Difficulty.NORMAL, true);

        WhiteDragonAltarBlock.Answer answer = WhiteDragonAltarBlock.offer(level, ALTAR, player,
                player.getItemInHand(InteractionHand.MAIN_HAND));
        // An accepted offer must take exactly one star, leaving 1.
        boolean used = player.getItemInHand(InteractionHand.MAIN_HAND).getCount() == 1;

        // One tick before SUMMON_TICKS no boss may exist. At SUMMON_TICKS he must exist, be bound
        // to this altar and target the player who offered.
        altar.serverTick(level, now + WhiteDragonAltarBlockEntity.SUMMON_TICKS - 1);
        boolean notYet = altar.boss() == null;

        altar.serverTick(level, now + WhiteDragonAltarBlockEntity.SUMMON_TICKS);
        boolean called = altar.boss() != null
                && level.getEntity(altar.boss()) instanceof WhiteDragonEmperor boss
                && ALTAR.equals(boss.altar())
                && boss.getTarget() == player;

        // One fight at a time: a second answer is BUSY, not another boss.
        WhiteDragonAltarBlock.Answer again = WhiteDragonAltarBlock.offer(level, ALTAR, player,
                player.getItemInHand(InteractionHand.MAIN_HAND));
        // The BUSY answer must leave the remaining star in hand.
        boolean kept = player.getItemInHand(InteractionHand.MAIN_HAND).getCount() == 1;
        DxDTensura.LOGGER.info("[dxdtensura] altar: answer={} used={} notYet={} called={} again={} kept={}",
                answer, used, notYet, called, again, kept);
        return answer == WhiteDragonAltarBlock.Answer.SUMMONING && used && notYet && called
                && again == WhiteDragonAltarBlock.Answer.BUSY && kept;
    }

    private static boolean altarFreesAfterItsBossVanishes(ServerLevel level, WhiteDragonAltarBlockEntity altar,
            FakePlayer player, long now) {
        DxDConfig.ALTAR_NEEDS_ENDER_DRAGON.set(false);
        level.getServer().setDifficulty(Difficulty.NORMAL, true);
        // The answer to this offer is not tested; if no boss is found at SUMMON_TICKS the check
        // falls through to false.
        WhiteDragonAltarBlock.offer(level, ALTAR, player, player.getItemInHand(InteractionHand.MAIN_HAND));
        altar.serverTick(level, now + WhiteDragonAltarBlockEntity.SUMMON_TICKS);

        if (altar.boss() != null && level.getEntity(altar.boss()) instanceof WhiteDragonEmperor boss) {
            // Discarding the boss makes him vanish without a death. At now+61 the altar must still
            // be busy, and 200 ticks later, 10 seconds, it must be free.
            boss.discard();
            altar.serverTick(level, now + 61L);
            boolean stillBusy = altar.busy(level, now + 61L);

            altar.serverTick(level, now + 61L + 200L);
            boolean free = !altar.busy(level, now + 61L + 200L);
            return stillBusy && free;
        }
        return false;
    }

    // ---- Albion --------------------------------------------------------

    /** Albion greets a Divine Dividing holder who stands near him. */
    private static boolean albionKnowsAnOldHost(MinecraftServer server, WhiteDragonEmperor boss, long now) {
        FakePlayer host = DivineSmokeChecks.player(server, "old_host");
        host.setPos(boss.getX() + 5, boss.getY(), boss.getZ());
        // A fresh Divine Dividing instance makes the fake player a holder, and its state records
        // what Albion said.
        ManasSkillInstance instance = DivineSmokeChecks.freshInstance(host);

        EmperorLines.greetOldHosts(boss, java.util.List.of(host));
        // The greeting counts only if AlbionState has stamped OLD_HOST on the host's own instance
        // with the current game time.
        boolean greeted = AlbionState.lastSaid(instance, AlbionLine.OLD_HOST) == host.level().getGameTime();
        DxDTensura.LOGGER.info("[dxdtensura] emperor: albion greeted an old host={}", greeted);
        return greeted;
    }

    // ---- the jewel -----------------------------------------------------

    private interface JewelCheck {
        /**
         * Receives the server, the resting jewel, the player facing it from two blocks away, and
         * the start time.
         */
        boolean test(MinecraftServer server, AlbionJewel jewel, FakePlayer player, long now);
    }

    private static boolean theShatterDropsOneJewel(WhiteDragonEmperor boss, long now) {
        ServerLevel level = (ServerLevel) boss.level();
        // Jewels are counted within 12 blocks of the altar block; withBoss has already cleared any
        // within 24.
        AABB around = new AABB(ALTAR).inflate(12);
        boss.startPhase(EmperorPhase.SCALE_MAIL, now);
        // At 1000 health in the Scale Mail, one tick must shatter him and drop exactly one jewel.
        boss.setHealth(1000);
        boss.serverTick(now);
        boolean one = level.getEntitiesOfClass(AlbionJewel.class, around).size() == 1;

        // A second shatter in the same fight drops no second jewel.
        boss.startPhase(EmperorPhase.SCALE_MAIL, now);
        boss.setHealth(1000);
        // The second shatter is ticked one tick later, at now+1, so it is a separate tick in the
        // same fight.
        boss.serverTick(now + 1L);
        List<AlbionJewel> jewels = level.getEntitiesOfClass(AlbionJewel.class, around);
        boolean stillOne = jewels.size() == 1;

        // Let it settle, then it must lie within 10 blocks of the altar.
        for (int i = 0; i < 20; i++) {
            // All 20 passes tick every jewel at the same time, now+2, which gives it steps to fall
            // or drift before its distance is read.
            jewels.forEach(jewel -> jewel.serverTick(now + 2L));
        }
        // A squared distance of at most 100 means within 10 blocks of the altar's centre.
        boolean near = jewels.stream().allMatch(jewel -> jewel.distanceToSqr(ALTAR.getCenter()) <= 100);
        jewels.forEach(Entity::discard);
        DxDTensura.LOGGER.info("[dxdtensura] jewel: one={} stillOne={} near={}", one, stillOne, near);
        return one && stillOne && near;
    }

    /**
     * Rest a jewel on the test altar with a named player facing it; afterwards
     * forget any Divine Dividing the player learned and restore the host's
     * holders.
     */
    private static boolean withJewel(MinecraftServer server, String name, JewelCheck check) {
        ServerLevel level = server.overworld();
        // The jewel rests at the altar centre with no boss, which theJewelFadesAfterTheFight
        // depends on.
        AlbionJewel jewel = AlbionJewel.restingAt(level, ALTAR.getCenter(), null);
        FakePlayer player = DivineSmokeChecks.player(server, name);
        // The named player stands two blocks from the jewel and looks at it, within channel reach.
        face(player, jewel, 2);

        AlbionHost host = AlbionHost.get(server);
        // Holders are copied before the check so that any holder it adds, such as the name-derived
        // one in aSecondGearlessPlayerIsRefused, can be dropped afterwards.
        Set<java.util.UUID> before = new HashSet<>(host.holders());
        try {
            return check.test(server, jewel, player, level.getGameTime());
        } finally {
            jewel.discard();
            player.removeAllEffects();
            // Divine Dividing given during a check, as DivineSmokeChecks.freshInstance does in
            // aDivineDividingHolderIsRefused, is forgotten here only if the player has it.
            if (io.github.ralrolin.dxdtensura.skill.DivineDividingSkill.instanceOf(player).isPresent()) {
                SkillAPI.getSkillsFrom(player).forgetSkill(DxDSkills.DIVINE_DIVIDING_ID);
            }
            // Current holders are copied before removal so the set is not changed while it is
            // iterated; then the saved holders go back.
            new HashSet<>(host.holders()).forEach(host::remove);
            before.forEach(host::add);
        }
    }

    private static void face(FakePlayer player, AlbionJewel jewel, double distance) {
        // The player stands distance blocks along x from the jewel, one block lower, and turns his
        // eyes to the centre of its box, so he looks straight at it.
        player.moveTo(jewel.getX() + distance, jewel.getY() - 1, jewel.getZ(), 0, 0);
        player.lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
                jewel.getBoundingBox().getCenter());
    }

    /** Channel and tick the jewel once per tick, for the given ticks. */
    private static void hold(AlbionJewel jewel, FakePlayer player, long now, int ticks) {
        // channel comes before serverTick within each tick, so the jewel's tick sees that tick's
        // channel; the times run from now to now+ticks-1.
        for (int i = 0; i < ticks; i++) {
            jewel.channel(player, now + i);
            jewel.serverTick(now + i);
        }
    }

    private static boolean aGearlessPlayerTakesTheGear(MinecraftServer server, AlbionJewel jewel,
            FakePlayer player, long now) {
        // With N = jewelChannelSeconds*20, after N-1 ticks progress must be past 0.95 with nothing
        // decided. The single tick at now+N-1 continues the same run and must decide GRANT_GEAR.
        hold(jewel, player, now, DxDConfig.jewelChannelSeconds() * 20 - 1);
        boolean almost = jewel.progress() > 0.95f && jewel.lastOutcome() == null;

        // One tick more decides it. A fake player can't learn skills, so the
        // jewel stays.
        hold(jewel, player, now + DxDConfig.jewelChannelSeconds() * 20 - 1L, 1);
        boolean decided = jewel.lastOutcome() == JewelRules.Outcome.GRANT_GEAR;
        DxDTensura.LOGGER.info("[dxdtensura] jewel: almost={} decided={} (a fake player can't learn skills, so the jewel stays: {})",
                almost, decided, !jewel.isRemoved());
        return almost && decided;
    }

    private static boolean aSecondGearlessPlayerIsRefused(MinecraftServer server, AlbionJewel jewel,
            FakePlayer player, long now) {
        // A fixed name-derived UUID is added as a holder so that someone already holds the gear;
        // withJewel removes it again.
        AlbionHost.get(server).add(java.util.UUID.nameUUIDFromBytes("dxdtensura-jewel-holder".getBytes()));
        hold(jewel, player, now, 10);
        // Ten ticks of channelling must add no progress and leave no channeler, shown by
        // channelerId -1.
        return jewel.progress() == 0 && jewel.channelerId() == -1;
    }

    private static boolean aBoostedGearHolderOutsideIsRefused(MinecraftServer server, AlbionJewel jewel,
            FakePlayer player, long now) {
        // SmokeTest.freshInstance gives the player the Boosted Gear, and he is not in the Scale
        // Mail.
        SmokeTest.freshInstance(player);
        hold(jewel, player, now, 10);
        return jewel.progress() == 0 && JewelRules.decide(JewelRules.of(player)) == JewelRules.Outcome.NEED_BREAKER;
    }

    private static boolean aDivineDividingHolderIsRefused(MinecraftServer server, AlbionJewel jewel,
            FakePlayer player, long now) {
        // DivineSmokeChecks.freshInstance makes the player a Divine Dividing holder; JewelRules
        // must then answer ALREADY_OURS and the channel must make no progress.
        DivineSmokeChecks.freshInstance(player);
        hold(jewel, player, now, 10);
        return jewel.progress() == 0 && JewelRules.decide(JewelRules.of(player)) == JewelRules.Outcome.ALREADY_OURS;
    }

    private static boolean channelNeedsReachAndOneAtATime(MinecraftServer server, AlbionJewel jewel,
            FakePlayer player, long now) {
        // Ten blocks out, ten ticks must add nothing.
        face(player, jewel, 10);
        hold(jewel, player, now, 10);
        boolean farNothing = jewel.progress() == 0;

        face(player, jewel, 2);
        // Back at two blocks, the times carry on from now+10, and progress must grow with this
        // player as channeler.
        hold(jewel, player, now + 10, 10);
        boolean nearCounts = jewel.progress() > 0 && jewel.channelledBy(player);

        // A second player channelling meanwhile is ignored.
        FakePlayer other = DivineSmokeChecks.player(server, "jewel_other");
        face(other, jewel, 2);
        float before = jewel.progress();
        // The other player channels at now+19, the same time as the last held tick, and must be
        // ignored: the first player keeps the channel and progress stays put.
        jewel.channel(other, now + 19);
        boolean ignored = jewel.channelledBy(player) && !jewel.channelledBy(other)
                && jewel.progress() == before;
        DxDTensura.LOGGER.info("[dxdtensura] jewel: far={} near={} ignored={}", farNothing, nearCounts, ignored);
        return farNothing && nearCounts && ignored;
    }

    private static boolean noChannelThroughABlock(MinecraftServer server, AlbionJewel jewel,
            FakePlayer player, long now) {
        // A stone at the player's eye height between them, and one below it.
        ServerLevel level = server.overworld();
        // The wall block sits one block from the jewel toward the player, who stands two blocks
        // along x, at his eye height; the stone below it closes the gap under it.
        BlockPos wall = BlockPos.containing(jewel.getX() + 1, player.getEyeY(), jewel.getZ());
        BlockPos below = wall.below();
        BlockState wallBefore = level.getBlockState(wall);
        BlockState belowBefore = level.getBlockState(below);
        level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(below, Blocks.STONE.defaultBlockState());
        try {
            hold(jewel, player, now, 10);
            boolean blocked = jewel.progress() == 0;
            DxDTensura.LOGGER.info("[dxdtensura] jewel: through a block progress={}", jewel.progress());
            return blocked;
        } finally {
            // Both blocks are put back in finally, even if the check throws.
            level.setBlockAndUpdate(wall, wallBefore);
            level.setBlockAndUpdate(below, belowBefore);
        }
    }

    private static boolean aHitFromHimStopsTheChannel(MinecraftServer server, AlbionJewel jewel,
            FakePlayer player, long now) {
        // Ten ticks make the player the channeler before the hit.
        hold(jewel, player, now, 10);
        boolean channelling = jewel.channelledBy(player);

        ServerLevel level = server.overworld();
        WhiteDragonEmperor boss = DxDEntities.WHITE_DRAGON_EMPEROR.get().create(level);
        if (boss == null) {
            return false;
        }
        // The boss is never begun and hovers six blocks above the jewel; interruptChannels is
        // called directly, as it would be when he hits the player.
        boss.moveTo(jewel.getX(), jewel.getY() + 6, jewel.getZ(), 0, 0);
        level.addFreshEntity(boss);
        try {
            // What happens when he hits the player.
            io.github.ralrolin.dxdtensura.entity.EmperorEvents.interruptChannels(player, boss);
            return channelling && !jewel.channelledBy(player);
        } finally {
            boss.discard();
        }
    }

    private static boolean theJewelFadesAfterTheFight(MinecraftServer server, AlbionJewel jewel,
            FakePlayer player, long now) {
        // The jewel has no boss, so its first tick marks the fight ended.
        jewel.serverTick(now);
        boolean ended = jewel.fightEndedAt() == now;

        // The jewel must stay through linger*20-1 ticks after the fight ended and be removed
        // exactly at linger*20.
        jewel.serverTick(now + DxDConfig.jewelLingerSeconds() * 20L - 1);
        boolean stays = !jewel.isRemoved();

        jewel.serverTick(now + DxDConfig.jewelLingerSeconds() * 20L);
        return ended && stays && jewel.isRemoved();
    }

    // ---- the loot ------------------------------------------------------

    /** His loot table drops exactly one helm. */
    private static boolean hisLootIsTheHelm(WhiteDragonEmperor boss, long now) {
        ServerLevel level = (ServerLevel) boss.level();
        // The table is fetched from the server's reloadable registries by his loot table key.
        net.minecraft.world.level.storage.loot.LootTable table =
                level.getServer().reloadableRegistries().getLootTable(boss.getLootTable());
        // The ENTITY parameter set needs this entity, an origin and a damage source; a generic
        // source is given, with no killing player.
        net.minecraft.world.level.storage.loot.LootParams params =
                new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                        .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, boss)
                        .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN,
                                boss.position())
                        .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.DAMAGE_SOURCE,
                                boss.damageSources().generic())
                        .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY);
        java.util.List<ItemStack> drops = table.getRandomItems(params);
        DxDTensura.LOGGER.info("[dxdtensura] emperor: loot={}", drops);
        // One roll must yield exactly one stack, holding the helm, with a count of 1.
        return drops.size() == 1 && drops.get(0).is(DxDItems.WHITE_DRAGON_HELM.get())
                && drops.get(0).getCount() == 1;
    }

    /**
     * His helm item places both a standing and a wall helm, each with its
     * block entity.
     */
    private static boolean theHelmPlacesBothWays(MinecraftServer server) {
        ServerLevel level = server.overworld();
        // Two and three blocks above the altar block; their old states are saved and restored in
        // finally.
        BlockPos floor = ALTAR.above(2);
        BlockPos wall = ALTAR.above(3);
        BlockState floorBefore = level.getBlockState(floor);
        BlockState wallBefore = level.getBlockState(wall);
        try {
            // getBlock on a StandingAndWallBlockItem returns its standing block, so only the floor
            // form is matched here; the wall form is checked by placing it.
            boolean item = DxDItems.WHITE_DRAGON_HELM.get()
                    instanceof net.minecraft.world.item.StandingAndWallBlockItem helm
                    && helm.getBlock() == DxDBlocks.HELM.get();

            // setBlockAndUpdate does not check whether a wall helm has something to hang on, so
            // both place regardless, and each must bring a WhiteDragonHelmBlockEntity.
            level.setBlockAndUpdate(floor, DxDBlocks.HELM.get().defaultBlockState());
            level.setBlockAndUpdate(wall, DxDBlocks.WALL_HELM.get().defaultBlockState());
            boolean entities = level.getBlockEntity(floor) instanceof WhiteDragonHelmBlockEntity
                    && level.getBlockEntity(wall) instanceof WhiteDragonHelmBlockEntity;
            return item && entities;
        } finally {
            level.setBlockAndUpdate(floor, floorBefore);
            level.setBlockAndUpdate(wall, wallBefore);
        }
    }

    private static boolean killBypassesTheCap(WhiteDragonEmperor boss, long now) {
        // kill() runs with no phase or health set up beforehand; passing needs only that he is no
        // longer alive afterwards.
        boss.kill();
        return !boss.isAlive();
    }
}
