package io.github.ralrolin.dxdtensura.skill;

/**
 * Penetrate's arithmetic, kept free of Minecraft.
 */
public final class PenetrateMath {
    private PenetrateMath() {}

    /**
     * {@code percent} of the maximum pool, treating a negative maximum as zero.
     */
    public static double cost(double maxMagicule, double percent) {
        // Example: a maximum of 1000 at 5 percent costs 50.
        return Math.max(0.0D, maxMagicule) * percent / 100.0D;
    }

    /**
     * a non-positive cost is always payable; otherwise at least one magicule
     * must remain after paying.
     */
    public static boolean canPay(double magicules, double cost) {
        // Example: with a cost of 50, a pool of 51 can pay and a pool of 50.5 cannot.
        return cost <= 0.0D || magicules - 1.0D >= cost;
    }

    /** the higher of the current level and the configured one. */
    public static float raised(float current, double level) {
        return Math.max(current, (float) level);
    }

    /** the cost is owed once per tick, not once per hit. */
    public static boolean paidThisTick(long paidAt, long now) {
        return paidAt == now;
    }

    /**
     * the call plays the first time and then at most once every
     * {@link #CALL_INTERVAL_TICKS}.
     */
    public static boolean callDue(long calledAt, long now) {
        // The MIN_VALUE check comes first because now - Long.MIN_VALUE would overflow.
        return calledAt == Long.MIN_VALUE || now - calledAt >= CALL_INTERVAL_TICKS;
    }

    /**
     * Same value as the Long.MIN_VALUE default the PAID and CALLED maps use.
     */
    public static final long NEVER = Long.MIN_VALUE;
    /**
     * 60 ticks is three seconds at 20 ticks per second.
     */
    public static final long CALL_INTERVAL_TICKS = 60L;
}
