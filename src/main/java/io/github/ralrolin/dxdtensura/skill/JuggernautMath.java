package io.github.ralrolin.dxdtensura.skill;

/**
 * Pure numbers behind {@link JuggernautDrive}.
 *
 * <p>No Minecraft classes and no Tensura state appear in here, so every figure below
 * is checkable by hand.
 */
public final class JuggernautMath {

    public static final int CHANT_LINES = 5;

    public static final int TAKEOVER_LINE_TICKS = 120;

    static final int ROAR_MIN_TICKS = 20 * 20;

    static final int ROAR_MAX_TICKS = 40 * 20;

    /** How far a roar is held back while charging. */
    public static final int ROAR_AFTER_CHARGE_TICKS = 10 * 20;

    /** The time limit with infinite materials when none is configured: 4 minutes. */
    public static final int CREATIVE_LIMIT_SECONDS = 4 * 60;

    public static final int REPLY_DELAY_TICKS = 30;

    public static final int OUTBURST_DELAY_TICKS = 20;

    /** How long the dragon takes to grow to full size. */
    public static final int GROW_TICKS = 30;

    /** How long the dragon takes to shrink back. */
    public static final int SHRINK_TICKS = 1 * 20;

    /** Magicules always left over by the upkeep. */
    public static final double MAGICULE_RESERVE = 1.0;

    public static final int NO_SUFFOCATION_AFTER_TICKS = 20;

    /** Blast resistance from which a block counts as unbreakable. */
    static final float UNBREAKABLE_RESISTANCE = 1200.0F;

    private JuggernautMath() {}

    /**
     * The dragon's scale: growing linearly from 1 to {@code target} over
     * {@link #GROW_TICKS} in dragon, and shrinking back over {@link #SHRINK_TICKS}
     * after it.
     */
    public static double scale(long ticksSinceStart, long ticksSinceEnd, boolean inDragon, double target) {
        if (inDragon) {
            // Ticks before the start count as 0. With target 3, 15 ticks in gives 1 + 2 × 0.5 = 2.
            return 1.0 + (target - 1.0) * Math.min(1.0, Math.max(0L, ticksSinceStart) / (double) GROW_TICKS);
        }
        // With target 3, 10 ticks after the end leaves half, giving 2; from 20 ticks on it is 1.
        double left = 1.0 - Math.min(1.0, Math.max(0L, ticksSinceEnd) / (double) SHRINK_TICKS);
        return 1.0 + (target - 1.0) * left;
    }

    /**
     * Whether one more step of lifespan debt would stay within the floor.
     */
    public static boolean lifeCanPay(double debt, int stepPercent, int floorPercent) {
        // The epsilon absorbs rounding in the accumulated debt.
        return debt + stepPercent / 100.0 <= floorPercent / 100.0 + 1e-09;
    }

    /**
     * How many steps the debt amounts to; zero for a non-positive step.
     */
    public static int debtLevel(double debt, int stepPercent) {
        // With a debt of 0.6 and 20 percent steps, that is 3 steps; rounding absorbs drift such as
        // 0.5999.
        return stepPercent <= 0 ? 0 : (int) Math.round(debt * 100.0 / stepPercent);
    }

    /** {@code percent} of the maximum Spiritual Health. */
    public static double burn(double maxShp, double percent) {
        return maxShp * percent / 100.0;
    }

    /**
     * Whether burning {@code burn} would take Spiritual Health below the floor.
     */
    public static boolean burnPassesFloor(double shp, double maxShp, double burn, int floorPercent) {
        // The epsilon lets a burn that lands exactly on the floor pass despite rounding.
        return shp - burn < maxShp * floorPercent / 100.0 - 1e-09;
    }

    /** Whether the limit has run out; a non-positive limit never does. */
    public static boolean timeUp(long now, long start, int maxSeconds) {
        // A 240-second limit runs out once 4800 ticks have passed since the start.
        return maxSeconds > 0 && now - start >= maxSeconds * 20L;
    }

    /**
     * The configured limit if there is one, otherwise {@link #CREATIVE_LIMIT_SECONDS}
     * with infinite materials and none without.
     */
    public static int limitSeconds(int configured, boolean creative) {
        // A configured limit wins even with infinite materials.
        return configured > 0 ? configured : creative ? CREATIVE_LIMIT_SECONDS : 0;
    }

    /** The ticks until the next roar, for a roll clamped to 0..1. */
    public static int roarDelay(double roll) {
        // A roll of 0 gives 400 ticks and 1 gives 800; rolls out of range are clamped, not
        // rejected.
        return ROAR_MIN_TICKS
                + (int) Math.round((ROAR_MAX_TICKS - ROAR_MIN_TICKS) * Math.max(0.0, Math.min(1.0, roll)));
    }

    /** Whether fewer than {@code windowSeconds} have passed since the last line. */
    public static boolean windowOpen(long now, long lastLine, int windowSeconds) {
        return now - lastLine < windowSeconds * 20L;
    }

    /**
     * Whether the first takeover happens: enabled, not yet learned, full rage, and
     * health below {@code percent} of the maximum.
     */
    public static boolean firstTakeover(boolean enabled, boolean learned, double rage, float health, float maxHealth,
            int percent) {
        // With a maximum health of 40 and 25 percent, health must be below 10.
        return enabled && !learned && rage >= 100.0 && health < maxHealth * percent / 100.0F;
    }

    /**
     * Splits a cost into the magicules paid and the unpaid share of the cost.
     */
    public static double[] split(double magicules, double cost) {
        if (cost <= 0.0) {
            return new double[] {0.0, 0.0};
        }
        double paid = Math.max(0.0, Math.min(magicules, cost));
        // The second value is a fraction of the cost, not an amount. With 30 magicules and a cost
        // of 50, that gives 30 paid and 0.4 unpaid.
        return new double[] {paid, (cost - paid) / cost};
    }

    /**
     * Whether a block can be broken: a negative destroy speed or a blast resistance of
     * {@link #UNBREAKABLE_RESISTANCE} and above means it cannot.
     */
    public static boolean breakable(float destroySpeed, float blastResistance) {
        return destroySpeed >= 0.0F && blastResistance < UNBREAKABLE_RESISTANCE;
    }

    /**
     * @return a percentage, 0..100. Zero when there is nothing to measure against.
     */
    public static int fuelPercent(double current, double maximum) {
        if (maximum <= 0.0) {
            return 0;
        }
        // Rounds down, so 99.9 percent shows as 99; overfull or negative values clamp to 100 or 0.
        return (int) Math.max(0.0, Math.min(100.0, Math.floor(current * 100.0 / maximum)));
    }

    /**
     * How many whole seconds the fuel above {@code floor} lasts at the current drain;
     * zero when nothing drains.
     */
    public static int fuelSeconds(double current, double floor, double drainPerSecond) {
        if (drainPerSecond <= 0.0) {
            return 0;
        }
        // With 50 left, a floor of 1 and a drain of 7, that is floor(49 / 7) = 7. Below the floor
        // it gives 0.
        return (int) Math.max(0.0, Math.floor((current - floor) / drainPerSecond));
    }

}
