package io.github.ralrolin.dxdtensura.skill;

/**
 * Pure, numbers-only rules behind Divide, so they run without a server.
 */
public final class DivideMath {

    /** Below this share of the max magicule bar, the holder counts as too low for flight. */
    static final double LOW_FLIGHT_SHARE = 0.2D;

    private DivideMath() {}

    /**
     * How many chain slots are usable at {@code mastery}: 3 at full mastery, 2 from
     * {@code basePercent} of the max mastery, else 1; clamped to {@code ceiling} with a floor of 1.
     */
    public static int cap(double mastery, double maxMastery, int basePercent, int ceiling) {
        int byMastery;
        // Full mastery is checked first, so it gives 3 even if basePercent exceeds 100. With max
        // 100 and basePercent 50, mastery 100 gives 3, 60 gives 2 and 40 gives 1. A ceiling of 2
        // turns 3 into 2, and a ceiling of 0 still yields 1.
        if (mastery >= maxMastery) {
            byMastery = 3;
        } else if (mastery >= maxMastery * basePercent / 100D) {
            byMastery = 2;
        } else {
            byMastery = 1;
        }
        return Math.max(1, Math.min(byMastery, ceiling));
    }

    /** The ceiling the chain actually uses; against a boss it is clamped to {@code bossMax}. */
    public static int effectiveCap(int cap, boolean boss, int bossMax) {
        // Unlike cap, no floor of 1 applies here, so a bossMax of 0 yields 0.
        return boss ? Math.min(cap, bossMax) : cap;
    }

    /**
     * The compounding attack factor for a chain at {@code level} (level 0 is a fresh target).
     */
    public static double factor(int level, int weakenPercent) {
        // Weaken 25 at level 2 gives 0.75² = 0.5625. Negative levels count as 0 and give 1.
        return Math.pow(1D - weakenPercent / 100D, Math.max(0, level));
    }

    /**
     * The attack diverted back to the holder: what the chain strips off {@code targetAttack} at
     * {@code factorBefore}, clamped to {@code stealCapPercent} of the caster's own attack.
     */
    public static double absorbed(double targetAttack, double factorBefore, double ownAttack,
                                  int stealCapPercent) {
        // A target attack of 20 at factor 0.75 strips 5. With own attack 10 and a 30 percent cap,
        // the result is 3.
        double stripped = targetAttack * (1D - factorBefore);
        double cap = ownAttack * stealCapPercent / 100D;
        return Math.max(0D, Math.min(stripped, cap));
    }

    /** The absolute {@code worldTime} a chain link schedules its next hand-off at. */
    public static long nextAt(long worldTime, int intervalSeconds) {
        // The long 20L keeps the tick product from overflowing int.
        return worldTime + intervalSeconds * 20L;
    }

    /** Whether the chain's hand-off is due at {@code worldTime} (lapsed counts as due). */
    public static boolean due(long worldTime, long nextAt) {
        return worldTime >= nextAt;
    }

    /**
     * Whole seconds until a hand-off becomes possible, rounded UP for display. Never negative.
     */
    public static int secondsLeft(long worldTime, long nextAt) {
        long remainingTicks = nextAt - worldTime;
        if (remainingTicks <= 0L) return 0;
        // Adding 19 rounds up: 21 ticks left shows 2 s, and 20 ticks shows 1 s.
        return (int) ((remainingTicks + 19L) / 20L);
    }

    /**
     * Fraction of the chain's interval already elapsed until its next hand-off, clamped into
     * 0..1; a non-positive interval reads as full instead of dividing by zero.
     */
    public static float ringFill(long worldTime, long nextAt, int intervalTicks) {
        if (intervalTicks <= 0) return 1F;
        // An interval of 200 with 50 ticks left gives 1 - 0.25 = 0.75.
        float remaining = (float) (nextAt - worldTime) / intervalTicks;
        return Math.max(0F, Math.min(1F, 1F - remaining));
    }

    /**
     * The flight cost as a percent share of the holder's maximum magicule bar.
     */
    public static double flightCost(double maxMagicules, double percentPerSecond) {
        return maxMagicules * percentPerSecond / 100D;
    }

    /**
     * Whether the target's max EP exceeds {@code maxTargetEpRatio} times the holder's own.
     * A ratio of 0 (or less) disables the check.
     */
    public static boolean tooStrong(double targetMaxEp, double holderMaxEp, double maxTargetEpRatio) {
        // The comparison is strict, so a target at exactly the ratio is not too strong.
        return maxTargetEpRatio > 0D && targetMaxEp > holderMaxEp * maxTargetEpRatio;
    }

    /**
     * The sprint flight multiplier at {@code mastery}: scales linearly from 1 at mastery 0 to
     * {@code divineFlight} at {@code maxMastery}; 1 when the max mastery is not positive.
     */
    public static float sprintFlight(double mastery, double maxMastery, double divineFlight) {
        if (maxMastery <= 0D) return 1F;
        double progress = Math.max(0D, Math.min(1D, mastery / maxMastery));
        return (float) (1D + (divineFlight - 1D) * progress);
    }

    /**
     * Whether the magicules are below the {@link #LOW_FLIGHT_SHARE} line of the max bar; never
     * when the max is not positive.
     */
    public static boolean lowForFlight(double magicules, double maxMagicules) {
        return maxMagicules > 0D && magicules < maxMagicules * LOW_FLIGHT_SHARE;
    }

    /** Every even {@code levelAfter} is an off-hand slash. */
    public static boolean offHandSlash(int levelAfter) {
        // levelAfter 2 and 4 are off-hand slashes; 1 and 3 are not.
        return levelAfter % 2 == 0;
    }
}
