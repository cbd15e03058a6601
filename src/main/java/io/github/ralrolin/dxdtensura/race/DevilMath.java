package io.github.ralrolin.dxdtensura.race;

import java.util.List;

/**
 * Pure parts of the devil race: no {@code Level}, no {@code Player}, no Minecraft types. Everything the class
 * does for real is a read of live game state; this is the part that turns that state into a decision.
 */
public final class DevilMath {
    /** The sentinel for "never". */
    public static final long NEVER = Long.MIN_VALUE;

    /** Check interval, in ticks (one second). */
    public static final int CHECK_TICKS = 20;

    /** How long one granted night sight lasts, in ticks (twenty seconds). */
    public static final int NIGHT_SIGHT_TICKS = 400;

    /** Below this many remaining ticks a new grant renews the night sight. */
    public static final int NIGHT_SIGHT_RENEW_BELOW = NIGHT_SIGHT_TICKS - 100;

    /** Circle slack, in blocks. */
    static final double CIRCLE_SLACK = 0.5;

    /** The Satan-class wing set, six pairs. */
    private static final List<WingPair> SATAN_PAIRS = List.of(
            new WingPair(1.15f, -6f, 0f, 2f, 1f),
            new WingPair(1.05f, -41f, 1f, 5f, 0.42f),
            new WingPair(1.1f, -18f, 1.4f, 3.5f, 0.42f),
            new WingPair(1.1f, 30f, 1.8f, 0.5f, 0.42f),
            new WingPair(1.05f, 50f, 2.2f, -1.5f, 0.42f),
            new WingPair(1f, 68f, 2.6f, -3f, 0.42f)
    );

    /**
     * One pair of wings: its scale, its drop in degrees, how far back and how high it sits, and its
     * flat factor.
     */
    public record WingPair(float scale, float dropDegrees, float back, float rise, float flat) {
    }

    private DevilMath() {
    }

    /**
     * Renews once more than 100 of the 400 ticks have passed: 350 remaining does not renew, 299
     * does.
     */
    public static boolean nightSightRenews(final int remaining) {
        return remaining < NIGHT_SIGHT_RENEW_BELOW;
    }

    /**
     * The base orb damage, with the night bonus (in percent) on top at night.
     */
    public static float orbDamage(final double base, final boolean night, final double nightBonusPercent) {
        // Base 10 with a 25 percent bonus gives 12.5 at night and 10 by day.
        return (float) (night ? base * (1.0 + nightBonusPercent / 100.0) : base);
    }

    /**
     * A percent of the maximum, not a fraction: 20000 magicules at 5 gives 1000.
     */
    public static double share(final double maxMagicules, final double percent) {
        return maxMagicules * percent / 100.0;
    }

    /** The sky a devil is under. */
    public enum Sky {
        /** Any night, and always in Hell. */
        NIGHT,
        /** Under the sun by day. */
        SUN,
        /** No day cycle, or not under the sun by day. */
        NONE
    }

    /** Hell is always night; no day cycle means no sky; otherwise night, the sun, or neither. */
    public static Sky sky(final boolean inHell, final boolean hasDayCycle, final boolean night, final boolean underSun) {
        // Hell is checked first, so it counts as night even without a day cycle.
        if (inHell) {
            return Sky.NIGHT;
        }
        if (!hasDayCycle) {
            return Sky.NONE;
        }
        if (night) {
            return Sky.NIGHT;
        }
        return underSun ? Sky.SUN : Sky.NONE;
    }

    /** The wing set of this class: the Satan-class one for it, the plain pair otherwise. */
    public static List<WingPair> pairs(final DevilClass devilClass) {
        // The Satan set is chosen only when the pair count equals six; every other class gets one
        // pair with no drop or offset and flat 1.
        return devilClass.wingPairs() == SATAN_PAIRS.size() ? SATAN_PAIRS : List.of(new WingPair(devilClass.wingScale(), 0f, 0f, 0f, 1f));
    }

    /** Whether motion has broken the circle: half a block or more away. */
    public static boolean circleBroken(final double dx, final double dy, final double dz) {
        // 0.25 is 0.5 squared, so this compares squared distance and needs no square root.
        return dx * dx + dy * dy + dz * dz >= 0.25;
    }

    /** When a circle captured at {@code start} ends, for a level tick rate of twenty per second. */
    public static long circleEnd(final long start, final int seconds) {
        // 20L makes the product a long so large second counts cannot overflow int: start 1000 with
        // 30 seconds ends at 1600.
        return start + seconds * 20L;
    }
}
