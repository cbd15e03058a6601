package io.github.ralrolin.dxdtensura.client.fx.studio;

import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.GearEffect;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;

import org.jetbrains.annotations.Nullable;

/**
 * The scenes {@link FxStudio} films. Each stages one of the gear's moves on the
 * studio player through the mod's own methods, exactly as play would run them.
 * Only the studio uses this; it is no part of gameplay.
 */
final class FxScenes {
    /**
     * With the player's yaw pinned to 0 (facing +z), a camera yaw of 200 looks at the player's
     * front from their right, where the gauntlet is; 0 looks over the shoulder.
     */
    private static final float FRONT_RIGHT = 200f;
    private static final float BEHIND = 0f;

    /**
     * The divide scene's target, spawned on one tick and struck on a later one. Only the server
     * thread touches it; {@link #clean} drops it.
     */
    @Nullable
    private static Pig target;

    private static final List<Scene> SCENES = List.of(
            // The gauntlet put away unseen, then summoned.
            new Scene("summon", 40, new int[]{12, 16, 26}, FRONT_RIGHT, 3.5f, true, false, false, List.of(
                    new Step(0, (player, gear, now) -> BoostState.setSummoned(gear, false)),
                    new Step(10, (player, gear, now) -> BoostedGearSkill.summon(gear, player)))),
            // Two boosts, filmed with the HUD so the stacks show.
            new Scene("boost", 50, new int[]{12, 32, 45}, FRONT_RIGHT, 3.5f, false, false, true, List.of(
                    new Step(0, (player, gear, now) -> BoostState.startBoosting(gear, now)),
                    new Step(10, FxScenes::boost),
                    new Step(30, FxScenes::boost))),
            // Three stacks held, then the boost pressed again to detonate them.
            new Scene("explosion", 50, new int[]{12, 18, 35}, FRONT_RIGHT, 4.5f, true, false, false, List.of(
                    new Step(0, (player, gear, now) -> {
                        BoostState.startBoosting(gear, now);
                        for (int i = 0; i < 3; i++) BoostState.addStack(gear, now);
                    }),
                    new Step(10, (player, gear, now) -> DxDSkills.BOOSTED_GEAR.get()
                            .onPressed(gear, player, 0, BoostedGearSkill.MODE_BOOST)))),
            // The Scale Mail forming, free, as the crisis activation does it.
            new Scene("balance_breaker", 80, new int[]{8, 20, 60}, FRONT_RIGHT, 4.5f, true, false, false, List.of(
                    new Step(5, (player, gear, now) -> BalanceBreaker.activate(gear, player, true)))),
            // Into the mail quietly, then the free Juggernaut Drive with its awakening.
            new Scene("juggernaut", 120, new int[]{20, 40, 100}, FRONT_RIGHT, 9f, true, false, false, List.of(
                    new Step(0, (player, gear, now) -> BalanceBreaker.activate(gear, player, true, false)),
                    new Step(10, (player, gear, now) -> JuggernautDrive.activate(gear, player, now, true, true)))),
            // A slash at a still target and the divide it lands, seen through the striking arm.
            new Scene("divide", 40, new int[]{9, 12, 24}, BEHIND, 4f, false, true, false, List.of(
                    new Step(0, FxScenes::spawnTarget),
                    new Step(6, (player, gear, now) -> {
                        if (target != null) GearEffect.DIVIDE_SLASH.playOn(player, target, 0f);
                    }),
                    new Step(9, (player, gear, now) -> {
                        if (target != null) GearEffect.DIVIDE.playOn(player, target, 0f);
                    }))),
            // The White Dragon Emperor arriving in his column of light; the player is hidden.
            new Scene("emperor_summon", 80, new int[]{10, 30, 70}, BEHIND, 10f, true, false, false, List.of(
                    new Step(0, FxScenes::spawnEmperor))));

    private FxScenes() {
    }

    /** Every scene, in filming order. */
    static List<Scene> all() {
        return SCENES;
    }

    /**
     * Puts the gear back to the studio's standing state between passes: summoned, idle, out of
     * any form and off cooldown.
     */
    static void clean(ServerPlayer player, ManasSkillInstance gear) {
        // A live Juggernaut Drive is handed on to its own end by the Breaker's.
        BalanceBreaker.end(gear, player, BalanceBreaker.EndReason.CHOICE);
        BoostState.reset(gear);
        BoostState.setSummoned(gear, true);
        for (int mode = 0; mode < DxDSkills.BOOSTED_GEAR.get().getModes(gear); mode++) {
            gear.setCoolDown(0, mode);
        }
        // The entity itself is discarded by the studio with the other tagged ones.
        target = null;
    }

    /** One stack, with the effect the boost tick plays for it. */
    private static void boost(ServerPlayer player, ManasSkillInstance gear, long now) {
        BoostState.addStack(gear, now);
        GearEffect.BOOST.playOn(player);
    }

    /** A still pig three blocks ahead at eye height, spawned a few ticks before it is struck. */
    private static void spawnTarget(ServerPlayer player, ManasSkillInstance gear, long now) {
        Pig pig = EntityType.PIG.create(player.serverLevel());
        if (pig == null) return;
        pig.setPos(player.getX(), player.getEyeY() - pig.getBbHeight() / 2.0F, player.getZ() + 3.0);
        pig.setNoAi(true);
        pig.setNoGravity(true);
        pig.addTag(FxStudio.TEMPORARY_TAG);
        player.serverLevel().addFreshEntity(pig);
        target = pig;
    }

    /** The emperor six blocks ahead, with the summoning column where he lands. */
    private static void spawnEmperor(ServerPlayer player, ManasSkillInstance gear, long now) {
        WhiteDragonEmperor emperor = DxDEntities.WHITE_DRAGON_EMPEROR.get().create(player.serverLevel());
        if (emperor == null) return;
        // Yaw 180 turns him to face the player, who faces +z.
        emperor.moveTo(player.getX(), player.getY(), player.getZ() + 6.0, 180f, 0f);
        emperor.addTag(FxStudio.TEMPORARY_TAG);
        player.serverLevel().addFreshEntity(emperor);
        GearEffect.EMPEROR_SUMMON.playAt(player.serverLevel(), emperor.position(), 0f);
    }

    /**
     * One filmed scene: its name (used in file names; an {@code emperor_} prefix hides the
     * player), its length and capture ticks in ascending order, the camera's extra yaw and
     * distance, whether it is also filmed at noon, in first person or with the HUD, and its steps
     * sorted by tick.
     */
    record Scene(String name, int length, int[] captures, float cameraYaw, float cameraDistance,
                 boolean noonToo, boolean firstPerson, boolean gui, List<Step> steps) {
    }

    /** What runs at one scene tick. */
    record Step(int tick, Action action) {
    }

    /** Runs on the integrated server against the studio player and their Boosted Gear. */
    @FunctionalInterface
    interface Action {
        void run(ServerPlayer player, ManasSkillInstance gear, long now);
    }
}
