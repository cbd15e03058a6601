package io.github.ralrolin.dxdtensura.skill;

import java.util.Locale;

/**
 * Pure arithmetic for the Divine Dividing Balance Breaker: the strain gauge, its readouts, the
 * time left and the crisis-trial eligibility. No Minecraft dependencies.
 */
public final class DivineBreakerMath {

    private DivineBreakerMath() {}

    /** The strain capacity: {@code capacityPercent} of the given total, never negative. */
    public static double strainCapacity(double maxEp, double capacityPercent) {
        // Example: a total of 10000 at 5% gives 500; a negative result becomes 0.
        return Math.max(0.0, maxEp * capacityPercent / 100.0);
    }

    /** Strain after one second of venting {@code ventPercentPerSecond} of the capacity. */
    public static double vented(double strain, double capacity, double ventPercentPerSecond) {
        // Example: strain 300, capacity 500 at 10% vents 50, leaving 250; never below 0.
        return Math.max(0.0, strain - capacity * ventPercentPerSecond / 100.0);
    }

    /** Whether the strain has reached the capacity (at least 1). */
    public static boolean overloaded(double strain, double capacity) {
        // The floor of 1 means a zero capacity overloads at strain 1, not at strain 0.
        return strain >= Math.max(capacity, 1.0);
    }

    public static boolean pastWarning(double strain, double capacity, double warnPercent) {
        // A zero or negative capacity never warns, which also avoids dividing by zero.
        return capacity > 0.0 && strain / capacity * 100.0 >= warnPercent;
    }

    /** The audible vent plays every two seconds while there is strain. */
    public static boolean ventPulse(double strain, long ticksIn) {
        // Every 40 ticks, at seconds 2, 4, 6; tick 0 is excluded.
        return strain > 0.0 && ticksIn > 0L && ticksIn % 40L == 0L;
    }

    /** The gauge's fill, clamped to 0..1. */
    public static float gaugeFill(double strain, double capacity) {
        if (capacity <= 0.0) {
            return 0.0F;
        }
        return (float) Math.max(0.0, Math.min(1.0, strain / capacity));
    }

    /** The attack multiplier the bonus gives; 1 when there is no own attack. */
    public static double strength(double ownAttack, double bonus) {
        return ownAttack <= 0.0 ? 1.0 : (ownAttack + bonus) / ownAttack;
    }

    public static String strengthText(double strength) {
        // Locale.ROOT fixes the decimal point; 1.5 renders as ×1.5.
        return String.format(Locale.ROOT, "\u00d7%.1f", strength);
    }

    /** Seconds left: the time limit, or fewer if the magicule cannot pay upkeep that long. */
    public static int timeLeftSeconds(long now, long start, int maxSeconds, double magicules, double upkeepPerSecond,
            boolean free) {
        // Example: 100 ticks in with a 60 s limit leaves 55; 1000 magicule at 50 per second pays
        // for 20, so 20 is returned.
        long limit = Math.max(0L, maxSeconds - Math.max(0L, now - start) / 20L);
        if (!free && !(upkeepPerSecond <= 0.0)) {
            long paid = (long) Math.floor(Math.max(0.0, magicules) / upkeepPerSecond);
            return (int) Math.min(limit, paid);
        }
        return (int) limit;
    }

    /** Whether the mastery share reaches the threshold for the crisis trial. */
    public static boolean crisisEligible(double mastery, double maxMastery, double thresholdPercent) {
        // A zero max mastery is never eligible.
        return maxMastery > 0.0 && mastery / maxMastery * 100.0 >= thresholdPercent;
    }

    public static int chainIntervalSeconds(boolean transformed, int normalSeconds, int armourSeconds) {
        return transformed ? armourSeconds : normalSeconds;
    }
}
