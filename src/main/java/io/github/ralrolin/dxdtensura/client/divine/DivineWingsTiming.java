package io.github.ralrolin.dxdtensura.client.divine;

/**
 * The summoned Divine Wings' timings: the fold in and out, the flare, the vent wave, and the size the
 * wings grow to over the armour. Timestamps of {@link Long#MIN_VALUE} mean "never happened".
 */
public final class DivineWingsTiming {

    /** Fold duration. */
    static final int FOLD_TICKS = 10;

    /** Flare burst overlay duration. */
    static final int FLARE_TICKS = 10;

    /** Vent wave duration. */
    static final int VENT_TICKS = 14;

    /** Full size of the wings over the armour. */
    static final float ARMOUR_SIZE = 1.5F;

    private DivineWingsTiming() {
    }

    /** Fold amount: 0 = fully out, 1 = fully folded, easing toward the current state since {@code changedAt}. */
    public static float fold(boolean out, long changedAt, long now, float partialTick) {
        if (changedAt == Long.MIN_VALUE) {
            return out ? 0.0F : 1.0F;
        }
        // Elapsed ticks include the partial tick, e.g. 5 ticks + 0.5 gives 0.55. The clamp keeps
        // the fold at its end state once FOLD_TICKS have passed.
        float done = clamp((now - changedAt + partialTick) / FOLD_TICKS);
        // Folding out runs this backwards: it starts at 1 and reaches 0.
        return out ? 1.0F - done : done;
    }

    /** Wing scale: 1 without the armour, smoothly growing to {@link #ARMOUR_SIZE} over {@code growTicks}. */
    public static float armourSize(boolean wearing, float formedTicks, int growTicks) {
        if (!wearing) {
            return 1.0F;
        }
        // A growTicks of zero or less means full size at once and avoids a divide by zero.
        float t = growTicks <= 0 ? 1.0F : clamp(formedTicks / growTicks);
        // Smoothstep easing: halfway (t = 0.5) gives size 1.25.
        return 1.0F + (ARMOUR_SIZE - 1.0F) * t * t * (3.0F - 2.0F * t);
    }

    /** Whether the wings are out or still folding away. */
    public static boolean drawn(boolean out, long changedAt, long now, float partialTick) {
        // With out false, fold is below 1 only while the fold-away is still running. A
        // never-changed timestamp gives 1, so the wings aren't drawn.
        return out || fold(false, changedAt, now, partialTick) < 1.0F;
    }

    /** Flare strength: 1 right at {@code dividedAt}, easing out to 0 over {@link #FLARE_TICKS}. */
    public static float flare(long dividedAt, long now, float partialTick) {
        if (dividedAt == Long.MIN_VALUE) {
            return 0.0F;
        }
        float left = 1.0F - clamp((now - dividedAt + partialTick) / FLARE_TICKS);
        // Squared ease-out: at 5 ticks left is 0.5, so the strength is 0.25.
        return left * left;
    }

    /** One sine wing-beat over {@link #VENT_TICKS}; 0 outside it. */
    public static float vent(long ventedAt, long now, float partialTick) {
        if (ventedAt == Long.MIN_VALUE) {
            return 0.0F;
        }
        float t = (now - ventedAt + partialTick) / VENT_TICKS;
        // Peaks at 1 at 7 ticks and is 0 at both ends of the window.
        return t <= 0.0F || t >= 1.0F ? 0.0F : (float) Math.sin(Math.PI * t);
    }

    private static float clamp(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }
}
