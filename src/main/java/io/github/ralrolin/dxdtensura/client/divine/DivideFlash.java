package io.github.ralrolin.dxdtensura.client.divine;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * A short full-screen white flash that fades over a fraction of a second.
 */
public final class DivideFlash {

    /** Flash length in game ticks. */
    static final int TICKS = 8;
    /** Peak white coverage at the moment of impact. */
    private static final float PEAK = 0.55F;

    /** Absolute game time the flash started, or {@link Long#MIN_VALUE} when idle. */
    private static long start = Long.MIN_VALUE;

    private DivideFlash() {
    }

    /** Starts (or restarts) the flash from the current client level time, unless gear effects are off. */
    public static void flash() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && DxDClientConfig.gearEffects() != DxDClientConfig.GearEffects.OFF) {
            // Calling again while a flash is running restarts it from full strength, because only
            // the start time is kept.
            start = mc.level.getGameTime();
        }
    }

    /** Drops any in-flight flash. */
    public static void clear() {
        start = Long.MIN_VALUE;
    }

    /** Draws the fading flash unless the HUD is hidden. */
    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (Minecraft.getInstance().options.hideGui) return;
        draw(graphics, deltaTracker);
    }

    /** The flash overlay itself, ignoring the HUD-hidden setting. */
    public static void draw(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (start == Long.MIN_VALUE || mc.level == null) return;
        // The partial tick makes the fade move smoothly between game ticks instead of in eight
        // steps.
        float age = (mc.level.getGameTime() - start) + deltaTracker.getGameTimeDeltaPartialTick(false);
        // A negative age means the level time is behind the recorded start. Ages past TICKS draw
        // nothing, but start stays set until flash() or clear().
        if (age < 0 || age >= TICKS) return;
        // Linear fade from PEAK: age 0 gives round(0.55·255) = 140, and age 4 gives 70.
        int alpha = Math.round(PEAK * (1.0F - age / TICKS) * 255.0F);
        // The last sliver of the fade (alpha 0 to 2, from about age 7.9) is skipped rather than
        // drawing an almost invisible fill.
        if (alpha > 2) {
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), (alpha << 24) | 0x00F4FAFF);
        }
    }
}
