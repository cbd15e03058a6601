package io.github.ralrolin.dxdtensura.client.scalemail;

/**
 * Scale Mail's animations, as pure functions: the wings unfolding, the wings
 * breathing and the tail swaying.
 */
public final class ScaleMailAnim {

    /** Per tick, so the unfolding takes six ticks. */
    static final float SPREAD_STEP = 1f / 6f;

    /** Radians of tail sway. */
    static final float TAIL_AMPLITUDE = 0.07f;

    /** Radians per tick. */
    static final float TAIL_SPEED = 0.08f;

    /** Radians per segment: how far each link trails the one before it. */
    static final float TAIL_LAG = 0.45f;

    /** The breathing, which keeps spread wings moving while the player stands still. */
    static final float FLAP_AMPLITUDE = (float) Math.toRadians(5);
    /**
     * Ticks per breath: sin(age·2π/40) completes one cycle every 40 ticks, two seconds at 20 ticks
     * a second.
     */
    static final float FLAP_PERIOD = 40f;

    private ScaleMailAnim() {
    }

    /**
     * The next spread, one step towards open or closed, clamped to 0..1.
     */
    static float wingSpread(float current, boolean unfolding) {
        // E.g. 0.9 + 1/6 ≈ 1.067 is clamped to 1, so repeated calls settle at either end.
        float next = current + (unfolding ? SPREAD_STEP : -SPREAD_STEP);
        return Math.max(0f, Math.min(1f, next));
    }

    /**
     * The breathing scales with the spread, so folded wings stay still.
     */
    static float flap(float ageInTicks, float spread) {
        // At spread 0 this is 0 whatever the age; fully spread it peaks at ±5°.
        return spread * FLAP_AMPLITUDE * (float) Math.sin(ageInTicks * 2 * Math.PI / FLAP_PERIOD);
    }

    /**
     * One segment's sway, lagging the one before it so the tail curves rather
     * than swings.
     */
    public static float tailSway(float ageInTicks, int segment) {
        // E.g. segment 2 at age 0 gives sin(-0.9) × 0.07 ≈ -0.055 radians.
        return (float) Math.sin(ageInTicks * TAIL_SPEED - segment * TAIL_LAG) * TAIL_AMPLITUDE;
    }
}
