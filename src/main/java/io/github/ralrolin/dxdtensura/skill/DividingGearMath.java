package io.github.ralrolin.dxdtensura.skill;

/**
 * Arithmetic for the Dividing Gear's actionbar meters and dragon-form interception, with no Minecraft types.
 *
 * <ul>
 *   <li><b>Lifespan meter</b> — Divide-debt plus the Juggernaut Drive's debt, each clamped at zero and together capped at the
 *       floor.</li>
 *   <li><b>Healing meter</b> — just the Divide-debt.</li>
 * </ul>
 *
 * Debts are fractions of the lifespan; prices and the floor are given in percent.
 */
public final class DividingGearMath {
    private DividingGearMath() {}

    /** Percent of lifespan one healing step gives back (see {@link #healed}). */
    public static final int HEAL_STEP_PERCENT = 1;

    /** Ticks before the dragon-form Ddraig line may play again. */
    public static final int DRAGON_CLIP_TICKS = 95;

    /** The life actually held against us: each pool clamped at zero, and together capped at the floor. */
    public static double total(double divideDebt, double driveDebt, int floorPercent) {
        // Example: a 5% floor with debts 0.04 and 0.03 gives 0.05; debts 0.03 and -0.01 give 0.03.
        return Math.min(floorPercent / 100.0, Math.max(0.0, divideDebt) + Math.max(0.0, driveDebt));
    }

    /**
     * Whether Divide's price fits: both debts plus the price must stay within the floor, allowing {@link #SLACK} for
     * floating-point error.
     */
    public static boolean canPay(double divideDebt, double driveDebt, double pricePercent, int floorPercent) {
        // Unlike total, this doesn't clamp the debts. Example: 0.02 + 0.02 plus a 1% price against
        // a 5% floor lands on 0.05 and passes; SLACK absorbs sums that come out a hair above.
        return divideDebt + driveDebt + pricePercent / 100.0 <= floorPercent / 100.0 + SLACK;
    }

    /** Tolerance for floating-point error when comparing summed debts against the floor. */
    private static final double SLACK = 1e-09;

    /** New Divide-debt after one payment; only the Dividing Gear's own pool grows. */
    public static double paid(double divideDebt, double pricePercent) {
        // A negative debt restarts from zero before the price is added.
        return Math.max(0.0, divideDebt) + pricePercent / 100.0;
    }

    /** New Divide-debt after one healing step: one percent less, never below zero. */
    public static double healed(double divideDebt) {
        // 0.01 is HEAL_STEP_PERCENT / 100, so 0.005 heals to 0.
        return Math.max(0.0, divideDebt - 0.01);
    }

    /** Ticks in {@code recoveryMinutes} minutes. */
    public static int healTicks(int recoveryMinutes) {
        // 20 ticks a second times 60 seconds: 5 minutes gives 6000.
        return recoveryMinutes * 1200;
    }

    /** The whole-percent value shown in a meter. */
    public static int percent(double debt) {
        // Rounds half up, so 0.035 shows as 4.
        return (int) Math.round(debt * 100);
    }

    /**
     * Whether the shot is moving and its velocity points toward the centre; {@code rel} is the centre minus the shot's position.
     */
    public static boolean approaching(double relX, double relY, double relZ, double velX, double velY, double velZ) {
        double speedSqr = velX * velX + velY * velY + velZ * velZ;
        // A threshold of 1e-8 on the squared speed means a speed of 1e-4, the same cutoff onCourse
        // uses. A positive dot product means the heading is within 90° of the centre.
        return speedSqr > 1.0E-8 && relX * velX + relY * velY + relZ * velZ > 0.0;
    }
}
