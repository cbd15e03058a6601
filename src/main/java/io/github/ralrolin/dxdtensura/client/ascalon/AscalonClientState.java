package io.github.ralrolin.dxdtensura.client.ascalon;

import io.github.ralrolin.dxdtensura.client.gauntlet.GauntletState;
import io.github.ralrolin.dxdtensura.skill.AscalonState;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.player.Player;

/**
 * Reads the blade's render state from the player's active gauntlet skill.
 */
public final class AscalonClientState {

    private AscalonClientState() {}

    /** The blade's current length scale, 0..1, animated from the toggle's tick
     *  stamp. Zero unless the skill is stored and the main hand is empty. */
    public static float extend(Player player, float partialTick) {
        ManasSkillInstance instance = GauntletState.active(player);
        if (instance == null || !AscalonState.stored(instance)) return 0;
        // Holding anything in the main hand reads as fully retracted, whatever the toggle state.
        if (!player.getMainHandItem().isEmpty()) return 0;
        // A never-toggled blade reads as toggled long ago.
        long stamp = AscalonState.bladeToggled(instance);
        // With the never-toggled sentinel, elapsed is huge, so AscalonPose.extend clamps to the
        // settled end: 1 if out, 0 if in.
        long elapsed = stamp == Long.MIN_VALUE ? Long.MAX_VALUE >>> 1
                : player.level().getGameTime() - stamp;
        return AscalonPose.extend(elapsed, AscalonState.bladeOut(instance), partialTick);
    }

    /** Whether the skill currently holds a charge. */
    public static boolean charged(Player player) {
        ManasSkillInstance instance = GauntletState.active(player);
        // Charged means the charge sampled at the current game time is above zero.
        return instance != null && AscalonState.charge(instance, player.level().getGameTime()) > 0;
    }

    public static boolean stored(Player player) {
        ManasSkillInstance instance = GauntletState.active(player);
        return instance != null && AscalonState.stored(instance);
    }
}
