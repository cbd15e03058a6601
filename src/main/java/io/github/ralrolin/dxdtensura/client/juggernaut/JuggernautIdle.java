package io.github.ralrolin.dxdtensura.client.juggernaut;

import net.minecraft.util.Mth;

/**
 * The dragon's standing idle life: a roar with a trembling shake, an occasional
 * stretch after standing still a while, and a slow breath that fades out once
 * the feet move. The roar suppresses the stretch and the breath while it plays.
 *
 * <p>Every curve is pure. The renderer calls {@link #at} once and applies the four
 * components. Rises and falls are smoothstep, with a linear plateau at the peak.
 */
public final class JuggernautIdle {
    /** Roar timing: rise, hold until, and total length, in ticks. */
    static final float ROAR_RISE = 8F;
    static final float ROAR_HOLD = 36F;
    static final float ROAR_TICKS = 50F;

    /** The tremble during the roar's hold: amplitude in radians and oscillation speed. */
    static final float SHAKE = 12F * Mth.DEG_TO_RAD;
    static final float SHAKE_SPEED = 1.1F;

    /**
     * The stretch: one after six seconds still, then a fresh one every twenty
     * seconds, each lasting three seconds.
     */
    static final int STRETCH_AFTER = 2 * 60;   // still this long before the first
    /**
     * 400 ticks is twenty seconds, so each slot is one 60-tick stretch followed by 340 quiet
     * ticks.
     */
    static final int STRETCH_EVERY = 400;      // then one per this window
    static final int STRETCH_TICKS = 60;

    /** The breath cycle: 80 ticks, a 4 s breath. */
    static final float BREATH_TICKS = 80F;

    /** The idle's four outputs. */
    public record Idle(float roar, float shake, float stretch, float breath) {
        public static final Idle NONE = new Idle(0F, 0F, 0F, 0F);
    }

    private JuggernautIdle() {}

    /**
     * @param sinceRoar ticks since the roar, or Float.MAX_VALUE when none was recorded
     * @param stillTicks ticks the holder has stood still, 0 once the feet move
     * @param limbSwingAmount the holder's walk amplitude
     */
    public static Idle at(float sinceRoar, float stillTicks, float ageInTicks, float limbSwingAmount) {
        float roar = roar(sinceRoar);
        // At the roar's plateau calm is 0, which fully silences the stretch and the breath.
        float calm = 1F - roar; // stance loses to the roar
        return new Idle(
                roar,
                shake(sinceRoar),
                stretch(stillTicks) * calm,
                breath(ageInTicks, limbSwingAmount) * calm);
    }

    // -- Pure curves ----------------------------------------------

    /** The roar: rise -> hold the peak -> ease home, 0 outside its window. */
    static float roar(float since) {
        // Writing !(since > 0) also rejects NaN. Float.MAX_VALUE fails the window check, so it
        // reads as no roar.
        if (!(since > 0F) || since >= ROAR_TICKS) return 0F;
        if (since < ROAR_RISE) return ease(since / ROAR_RISE);
        if (since <= ROAR_HOLD) return 1F; // the peak plateau
        // Example: since 43 gives 1 - 7/14 = 0.5, and ease(0.5) = 0.5.
        return ease(1F - (since - ROAR_HOLD) / (ROAR_TICKS - ROAR_HOLD));
    }

    /** The tremble envelope, hard zero outside the hold window. */
    static float shake(float since) {
        // The tremble only runs between ticks 8 and 36.
        if (!(since > ROAR_RISE) || since >= ROAR_HOLD) return 0F;
        float u = (since - ROAR_RISE) / (ROAR_HOLD - ROAR_RISE);
        // The sin(u*π) envelope is 0 at both ends of the hold, so the tremble starts and stops
        // without a jump. It peaks at 12°.
        return Mth.sin(u * Mth.PI) * Mth.sin((since - ROAR_RISE) * SHAKE_SPEED) * SHAKE;
    }

    /**
     * The stretch envelope, 0..1: ease up over the first third, hold to the midpoint,
     * ease down over the rest. One stretch at the start of each slot, none before the
     * first still threshold.
     */
    static float stretch(float stillTicks) {
        if (!(stillTicks > STRETCH_AFTER)) return 0F;
        // Example: 130 still ticks gives phase 10, so u ≈ 0.167 and ease(0.5) = 0.5. 300 still
        // ticks gives phase 180, which is quiet.
        float phase = (stillTicks - STRETCH_AFTER) % STRETCH_EVERY;
        if (phase >= STRETCH_TICKS) return 0F; // the rest of the slot is quiet
        float u = phase / STRETCH_TICKS;
        if (u < 1 / 3F) return ease(u * 3F);
        if (u < 0.5F) return 1F;
        // At u = 0.5 this yields ease(1) = 1, so the curve meets the plateau without a step.
        return ease((1F - u) * 2F);
    }

    /** The breath rhythm, quieted while walking. */
    static float breath(float ageInTicks, float limbSwingAmount) {
        // One breath every 80 ticks.
        return Mth.sin(ageInTicks * 2F * Mth.PI / BREATH_TICKS) * stillness(limbSwingAmount);
    }

    /** 1 standing still -> 0 the moment the walk swing clears a quarter. */
    static float stillness(float limbSwingAmount) {
        // Example: a swing of 0.125 gives 0.5, and 0.25 or more gives 0.
        return Mth.clamp(1F - limbSwingAmount * 4F, 0F, 1F);
    }

    /** Smoothstep 0..1. */
    private static float ease(float u) {
        // Maps 0 to 0 and 1 to 1, with zero slope at both ends.
        return u * u * (3F - 2F * u);
    }
}
