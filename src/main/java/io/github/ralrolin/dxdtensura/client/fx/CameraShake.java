package io.github.ralrolin.dxdtensura.client.fx;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ViewportEvent;

/** Client-side camera shake: additive offsets on top of the player's own camera angles, fading out
 * quadratically over the shake's duration. */
public final class CameraShake {

    /** Peak additional turn in degrees at full strength. */
    private static final float DEGREES = 2.2F;

    /**
     * Only one shake is held at a time; a new one replaces the old.
     */
    private static float strength;
    /** Game time the current shake started. */
    private static long startTick;
    private static int durationTicks;

    private CameraShake() {}

    /** Starts a shake if screen shake is enabled, unless a stronger one is still running. */
    public static void shake(float strength, int ticks) {
        var mc = Minecraft.getInstance();
        if (mc.level == null || !DxDClientConfig.screenShake()) return;
        // This compares against the running shake's remaining amplitude, not its starting
        // strength, so a fading strong shake can be overridden by a weaker fresh one.
        if (strength > current(mc.level.getGameTime(), 0F)) {
            CameraShake.strength = strength;
            startTick = mc.level.getGameTime();
            // A minimum of 1 keeps current() from dividing by zero.
            durationTicks = Math.max(1, ticks);
        }
    }

    /** The live amplitude: full strength at the start, fading as (1-x)² to zero at the end. */
    private static float current(long gameTime, float partialTick) {
        float age = (gameTime - startTick) + partialTick;
        // A negative age covers game time moving backwards, for example after switching levels.
        if (strength <= 0F || age < 0 || age >= durationTicks) return 0F;
        // For example, halfway through, fade is 0.5 and the amplitude is a quarter of the
        // strength.
        float fade = 1F - age / durationTicks;
        return strength * fade * fade;
    }

    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        float partialTick = (float) event.getPartialTick();
        float strength = current(mc.level.getGameTime(), partialTick);
        if (strength <= 0F) return;

        // The three axes use different frequencies and phases so they never swing in lockstep;
        // roll gets half the amplitude.
        float time = (mc.level.getGameTime() + partialTick) * 1.7F;
        event.setYaw(event.getYaw() + strength * DEGREES * Mth.sin(time * 2.3F));
        event.setPitch(event.getPitch() + strength * DEGREES * Mth.sin(time * 2.9F + 1.3F));
        event.setRoll(event.getRoll() + strength * DEGREES * 0.5F * Mth.sin(time * 1.9F + 2.1F));
    }

    /** Drops any running shake. */
    public static void clear() {
        // With zero strength, current() returns 0 whatever the start tick and duration.
        strength = 0F;
    }
}
