/*
 * Starts one dedicated-server host for the whole class and moves its clock forward only by calling
 * server.tick, 20 ticks to a second. Each test adds its own human player and sets off a job the
 * way the game would, by a key press, a use or a kill, then ticks until the job should be done.
 * The server and level are shared, so entities left by one test are still there in the next.
 * entities scans the whole level for a type.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.block.WhiteDragonAltarBlock;
import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;
import io.github.ralrolin.dxdtensura.race.DevilClass;
import io.github.ralrolin.dxdtensura.registry.DxDBlocks;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDItems;
import io.github.ralrolin.dxdtensura.registry.DxDRaces;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;
import io.github.ralrolin.dxdtensura.skill.DdraigState;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs that wait on the server's clock, driven as the game drives them: a key press or a click, then ticks. */
class ServerClockTest {
    /**
     * These are static so that every test reuses the same started server and overworld.
     */
    private static ExampleServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // One temporary game directory serves the whole class, since the host starts only once.
        System.setProperty("fml.gameDir", Files.createTempDirectory("clock").toString());
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Host.loadMod(Dist.DEDICATED_SERVER);
        server = ExampleServer.start();
        level = server.server.overworld();
    }

    /** A player logs in and picks the human race, as Tensura's race menu would have them do. */
    private static ServerPlayer human(String name) {
        // A random UUID gives every call a new player, even when two calls use the same name.
        ServerPlayer player = new ServerPlayer(server.server, level, new GameProfile(UUID.randomUUID(), name));
        // placeNewPlayer logs the player in, so they join the server's player list and the level.
        server.server.getPlayerList().placeNewPlayer(player);
        RaceAPI.getRaceFrom(player).setRace(TensuraRaces.HUMAN.get(), false);
        return player;
    }

    private static ManasSkillInstance gear(ServerPlayer player) {
        SkillAPI.getSkillsFrom(player).learnSkill(DxDSkills.BOOSTED_GEAR.get().createDefaultInstance());
        return BoostedGearSkill.instanceOf(player).orElseThrow();
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    @Test
    void aBoostGainsItsStacksOverTheTicksAndItsExplosionCoolsDown() {
        ServerPlayer player = human("Booster");
        ManasSkillInstance gear = gear(player);
        // The first press only summons the gear, and the second starts boosting. With an interval
        // of 40 ticks, 81 ticks pass next, one tick past two full intervals, so two stacks are
        // expected.
        gear.getSkill().onPressed(gear, player, 0, 0); // summons
        gear.getSkill().onPressed(gear, player, 0, 0); // boosts
        ticks(DxDConfig.boostIntervalTicks() * 2 + 1);
        assertEquals(2, BoostState.stacks(gear));
        gear.getSkill().onPressed(gear, player, 0, 0); // explodes
        // One tick past the explosion's length must end it.
        ticks(DxDConfig.explosionDurationTicks() + 1);
        assertFalse(BoostState.exploding(gear));
        int cooldown = gear.getCoolDown(0);
        // 200 ticks are 10 seconds, and the cooldown drops by 10, so it counts seconds.
        ticks(200);
        assertEquals(cooldown - 10, gear.getCoolDown(0));
    }

    @Test
    void theBalanceBreakersUpkeepLastsToItsLimitOnTensurasRegeneration() {
        ServerPlayer player = human("Breaker");
        ManasSkillInstance gear = gear(player);
        // The gear is awakened and summoned before activate, which returns true when the Balance
        // Breaker starts.
        BreakerState.awaken(gear);
        BoostState.setSummoned(gear, true);
        assertTrue(BalanceBreaker.activate(gear, player, false));
        // This stops one second short of the limit. With a limit of 60 seconds that is 1,180
        // ticks, and the form must still hold.
        ticks(DxDConfig.breakerMaxSeconds() * 20 - 20);
        assertTrue(BreakerState.transformed(gear, level.getGameTime()));
    }

    @Test
    void theAltarBringsTheEmperorAndHisKillerGetsHisHelmAndExperience() {
        ServerPlayer player = human("Summoner");
        level.getServer().getLevel(Level.END).getDragonFight().setPreviouslyKilled(true);
        BlockPos altar = new BlockPos(40, 64, 40);
        level.setBlockAndUpdate(altar, DxDBlocks.ALTAR.get().defaultBlockState());
        WhiteDragonAltarBlock.offer(level, altar, player, new ItemStack(Items.NETHER_STAR));
        // The emperor must not come before the 60th tick after the offering, and must be there on
        // that tick.
        ticks(59);
        assertTrue(entities(WhiteDragonEmperor.class).isEmpty());
        ticks(1);
        WhiteDragonEmperor emperor = entities(WhiteDragonEmperor.class).get(0);
        // Setting the last attacker credits the player with the kill, so the helm and the
        // experience drop.
        emperor.setLastHurtByMob(player);
        emperor.kill();
        assertTrue(entities(ItemEntity.class).stream().anyMatch(drop -> drop.getItem().is(DxDItems.WHITE_DRAGON_HELM.get())));
        // The first orb found must carry the whole emperorXp value.
        assertEquals(DxDConfig.emperorXp(), entities(ExperienceOrb.class).get(0).getValue());
    }

    @Test
    void theHelmStandsOnAFloorAndHangsOnAWall() {
        ServerPlayer player = human("Builder");
        BlockPos stone = new BlockPos(0, 70, 0);
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        // Two helms are held, one for each placement.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DxDItems.WHITE_DRAGON_HELM.get(), 2));
        // A click on the top face places the standing helm above the stone. A click on the east
        // face hangs the wall helm on that side.
        for (Direction face : List.of(Direction.UP, Direction.EAST)) {
            player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(stone), face, stone, false)));
        }
        assertEquals(DxDBlocks.HELM.get(), level.getBlockState(stone.above()).getBlock());
        assertEquals(DxDBlocks.WALL_HELM.get(), level.getBlockState(stone.relative(Direction.EAST)).getBlock());
    }

    @Test
    void aDeathReachesTheGearAndTheRespawnedHolderCanDieAgain() {
        ServerPlayer player = human("Mortal");
        ManasSkillInstance gear = gear(player);
        // A one-element array lets the listener lambda change the count.
        int[] deaths = {0};
        // The listener counts only this player's deaths. It stays registered after the test.
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> deaths[0] += event.getEntity() == player ? 1 : 0);
        gear.getSkill().onPressed(gear, player, 0, 0);
        gear.getSkill().onPressed(gear, player, 0, 0);
        player.kill();
        // Dying must end the boost that the two presses started.
        assertFalse(BoostState.boosting(gear));
        ticks(21);
        assertTrue(player.isAlive());
        // Long.MIN_VALUE is what lastSaid gives for a line that was never said, so Ddraig spoke on
        // the respawn.
        assertNotEquals(Long.MIN_VALUE, DdraigState.lastSaid(gear, DdraigLine.RESPAWN));
        player.kill();
        // Two death events show that the respawned holder could die a second time.
        assertEquals(2, deaths[0]);
    }

    @Test
    void aDevilGetsDevilsNightWhenTheDayTurnsToNight() {
        ServerPlayer devil = human("Devil");
        RaceAPI.getRaceFrom(devil).setRace(DxDRaces.raceOf(DevilClass.LOW).get(), false);
        // The day clock moves one step per tick. At 11,520 there is no effect yet; by 13,520 the
        // night has begun.
        level.setDayTime(11_500);
        ticks(20);
        assertFalse(devil.hasEffect(DxDEffects.DEVILS_NIGHT));
        ticks(2_000);
        assertTrue(devil.hasEffect(DxDEffects.DEVILS_NIGHT));
    }

    @Test
    void thrownHolyWaterLeavesItsThrowerAndSplashesTheDevilAhead() {
        ServerPlayer thrower = human("Priest");
        // Yaw 0 faces +Z, so the zombie 4 blocks south stands straight ahead of the thrower.
        thrower.moveTo(100.5, 64, 100.5, 0, 0);
        Zombie devil = EntityType.ZOMBIE.create(level);
        devil.moveTo(100.5, 64, 104.5, 0, 0);
        level.addFreshEntity(devil);
        RaceAPI.getRaceFrom(devil).setRace(DxDRaces.raceOf(DevilClass.LOW).get(), false);
        thrower.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DxDItems.HOLY_WATER.get()));
        float health = devil.getHealth();
        thrower.getMainHandItem().getItem().use(level, thrower, InteractionHand.MAIN_HAND);
        // Twenty ticks give the thrown flask time to fly the 4 blocks and splash.
        ticks(20);
        assertTrue(devil.getHealth() < health);
    }

    /**
     * Keeps only the entities of the given type, cast to it, from everything Host lists in the
     * level.
     */
    private static <T extends Entity> List<T> entities(Class<T> type) {
        return Host.entitiesOf(level).stream().filter(type::isInstance).map(type::cast).toList();
    }
}
