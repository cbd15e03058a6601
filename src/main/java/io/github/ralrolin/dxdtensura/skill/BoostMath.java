package io.github.ralrolin.dxdtensura.skill;

/**
 * Pure arithmetic for boosting. Each stack doubles power, a half step multiplies by the square
 * root of 2, and the cost of the next stack doubles too. It also holds the dragon-shot damage and
 * blast falloff, the tick timing checks, and the mastery-scaled body strain. Nothing here reads or
 * writes state.
 */
public final class BoostMath {

    public static final float BLAST_BASE = 1.5f;
    public static final float BLAST_PER_STACK = 0.5f;
    public static final float BLAST_MAX = 6.0f;
    public static final double MAX_STRAIN = 0.75;

    private BoostMath() {
    }

    /**
     * Clamps the count into [0, maxStacks]; a negative maxStacks gives 0.
     */
    public static int effectiveStacks(int stacks, int maxStacks) {
        return Math.max(0, Math.min(stacks, maxStacks));
    }

    public static double multiplier(int stacks) {
        // Negative stacks count as zero, so the result is never below 1; 3 stacks give 8.
        return Math.pow(2.0, Math.max(0, stacks));
    }

    public static double multiplier(int stacks, boolean half) {
        // Two half steps multiply to one full doubling: 2 stacks plus half gives 4 times 1.414,
        // about 5.66.
        return multiplier(stacks) * (half ? Math.sqrt(2.0) : 1.0);
    }

    /**
     * This is the cost of the next stack: base 10 at 3 stacks costs 80.
     */
    public static double stackCost(double baseCost, int stacks) {
        return baseCost * Math.pow(2.0, stacks);
    }

    public static boolean canGainStack(int stacks, int maxStacks, double availableMagicules,
                                       double baseCost, boolean infinite) {
        // The clamped count is used for both the cap test and the cost. Infinite skips only the
        // magicule check, not the cap.
        int current = effectiveStacks(stacks, maxStacks);
        if (current >= maxStacks) {
            return false;
        }
        if (infinite) {
            return true;
        }
        return availableMagicules >= stackCost(baseCost, current);
    }

    public static boolean intervalElapsed(long now, long lastStackTick, int intervalTicks) {
        return now - lastStackTick >= intervalTicks;
    }

    public static boolean explosionOver(long now, long explosionEndTick) {
        return now >= explosionEndTick;
    }

    public static int secondsLeft(long now, long explosionEndTick) {
        // Partial seconds round up: 21 ticks left shows 2, and a past end shows 0.
        return (int) Math.max(0L, (long) Math.ceil((explosionEndTick - now) / 20.0));
    }

    public static double transferFactor(int transferStacks, int ownStacksOnHit) {
        // Only the stacks gained since the hit count: 5 transferred over 2 owned gives 8, and a
        // negative difference gives 1.
        return multiplier(transferStacks - ownStacksOnHit);
    }

    public static float dragonShotDamage(double baseDamage, int stacks) {
        return (float) (baseDamage * multiplier(stacks));
    }

    public static float dragonShotBlastRadius(int stacks) {
        // The radius grows 0.5 per stack from 1.5 and reaches the 6.0 cap at 9 stacks.
        return Math.min(BLAST_MAX, BLAST_BASE + BLAST_PER_STACK * Math.max(0, stacks));
    }

    public static float dragonShotBlastDamage(float shotDamage, int percent, double distance, float radius) {
        if (percent <= 0 || radius <= 0.0f || distance > radius) {
            return 0.0f;
        }
        // Falloff is linear, from 1 at the centre to 0.5 at the edge. A 40 shot at 50 percent,
        // distance 2, radius 4, gives 40 × 0.5 × 0.75 = 15.
        double falloff = 1.0 - 0.5 * Math.max(0.0, distance) / radius;
        return (float) (shotDamage * percent / 100.0 * falloff);
    }

    public static float dragonShotDamage(double baseDamage, int stacks, boolean half) {
        return (float) (baseDamage * multiplier(stacks, half));
    }

    public static double strainPercentPerStack(double mastery, int maxMastery, double atZero, double atMastered) {
        // Mastery is clamped to a fraction in [0,1], and a non-positive maxMastery uses the value
        // for zero mastery.
        double fraction = maxMastery <= 0 ? 0.0
                : Math.max(0.0, Math.min(1.0, mastery / maxMastery));
        return atZero + (atMastered - atZero) * fraction;
    }

    public static double strainFraction(int heldStacks, double percentPerStack) {
        // Clamped to [0, MAX_STRAIN]: 10 stacks at 5 percent gives 0.5, and 20 stacks gives 0.75.
        return Math.max(0.0, Math.min(MAX_STRAIN, heldStacks * percentPerStack / 100.0));
    }
}
