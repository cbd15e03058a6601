package io.github.ralrolin.dxdtensura.client.gauntlet;

/**
 * Pure timing for the Boosted Gear's glow passes.
 *
 * <p>Every method is plain math on game time and the pulse, so the gem
 * breath, the boost pulse and the explosion are tuned here without a render
 * context.
 */
final class GauntletAnim {

    /** How many ticks the boost pulse fades over. */
    static final double PULSE_TICKS = 12.0;

    /** The resting glow level, scaled by the breath. */
    static final float NORMAL_GLOW = 0.5F;

    /** The halo's brightness while exploding. */
    private static final float HALO_GLOW = 0.7F;

    /** The halo's scale. */
    static final float HALO_SCALE = 1.2F;

    /** The resting gem brightness and how far the breath swings around it. */
    private static final double BREATH_BASE = 0.775;
    private static final double BREATH_SWING = 0.225;
    private static final double BREATH_SPEED = 0.15;

    private static final float PULSE_GROWTH = 0.15F;

    private GauntletAnim() {
    }

    /** 1 at the start, easing to 0 by {@link #PULSE_TICKS} in, and 0 outside that window. */
    static float pulse(double ageTicks) {
        // The condition is negated so that a NaN age also falls through to 0.
        if (!(ageTicks >= 0 && ageTicks < PULSE_TICKS)) {
            return 0;
        }
        // For example, an age of 3 ticks gives 1 - 3/12 = 0.75.
        return (float) (1.0 - ageTicks / PULSE_TICKS);
    }

    /** The resting gem's slow brighten-and-dim. */
    static float breath(double ageTicks) {
        // The breath swings between 0.55 and 1.0, with a period of 2π/0.15, about 42 ticks.
        return (float) (BREATH_BASE + BREATH_SWING * Math.sin(ageTicks * BREATH_SPEED));
    }

    /**
     * How bright the gem layers glow: full while exploding, otherwise the
     * larger of the resting breath at {@link #NORMAL_GLOW} and the boost
     * pulse, clamped to 0..1.
     */
    static float glowIntensity(double ageTicks, float pulse, boolean exploding) {
        if (exploding) {
            return 1;
        }
        // At rest the glow is 0.5 × breath, so 0.275 to 0.5; any pulse above that takes over.
        return Math.clamp(Math.max(NORMAL_GLOW * breath(ageTicks), pulse), 0, 1);
    }

    /** The halo shows only while exploding. */
    static float haloIntensity(boolean exploding) {
        return exploding ? HALO_GLOW : 0;
    }

    /** The lines show only while exploding. */
    static float linesIntensity(boolean exploding) {
        return exploding ? 1 : 0;
    }

    /** The scale the pulse grows the glow parts by. */
    static float pulseScale(float pulse) {
        // A full pulse of 1 scales the parts to 1.15; no pulse leaves them at 1.
        return 1 + PULSE_GROWTH * pulse;
    }
}
