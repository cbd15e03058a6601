package io.github.ralrolin.dxdtensura.skill;

/**
 * Pure calculations for the Balance Breaker, kept apart from the player and
 * world code that calls them.
 */
public final class BreakerMath {

    private BreakerMath() {}

    /** Seconds of upkeep below which the magicule reserve counts as nearly dry. */
    public static final double BAIL_OUT_SECONDS = 5.0;

    /**
     * Chance (0 to 1) of a Crisis roll: the base percent plus one step per
     * miss so far, clamped.
     */
    public static double crisisChance(int misses, double basePercent, double stepPercent) {
        // A negative miss count counts as 0. With base 10, step 5 and 3 misses the result is 25%,
        // or 0.25, and the result is kept within 0 to 1.
        double percent = basePercent + stepPercent * Math.max(0, misses);
        return Math.max(0.0, Math.min(1.0, percent / 100.0));
    }

    /**
     * Whether the health after a hit is above zero but under
     * {@code healthPercent} of max health.
     */
    public static boolean isCrisis(float healthAfter, float maxHealth, double healthPercent) {
        // A hit that leaves 0 health or less is not a crisis. With max health 20 at 25%, the
        // health must end up between 0 and 5.
        return healthAfter > 0 && healthAfter < maxHealth * healthPercent / 100.0;
    }

    /**
     * A player or boss attacker is always worthy; otherwise the attacker's max EP
     * must reach {@code worthyPercent} of the holder's max EP.
     */
    public static boolean worthy(boolean playerOrBoss, double attackerMaxEp, double holderMaxEp, double worthyPercent) {
        // With holder max EP 1000 and a worthy percent of 50, any attacker with 500 max EP or more
        // is worthy.
        return playerOrBoss || attackerMaxEp >= holderMaxEp * worthyPercent / 100.0;
    }

    /**
     * Countdown length in ticks, shrinking linearly from {@code startSeconds} to
     * {@code trainedSeconds} over {@code trainingMinutes} of training.
     */
    public static int countdownTicks(long trainedTicks, double startSeconds, double trainedSeconds, double trainingMinutes) {
        // One minute is 1200 ticks. With start 10 s, trained 4 s and 5 minutes of training, 3000
        // trained ticks make the fraction 0.5, which gives 7 s or 140 ticks.
        double fraction = Math.max(0.0, Math.min(1.0, trainedTicks / (trainingMinutes * (60.0 * 20.0))));
        return (int) Math.round((startSeconds - (startSeconds - trainedSeconds) * fraction) * 20.0);
    }

    /**
     * Whether fewer than {@link #BAIL_OUT_SECONDS} of upkeep remain.
     * An upkeep-free armour never runs dry.
     */
    public static boolean nearlyDry(double magicules, double upkeepPerSecond) {
        // At an upkeep of 10 per second, any reserve under 50 counts as nearly dry.
        return upkeepPerSecond > 0 && magicules < upkeepPerSecond * BAIL_OUT_SECONDS;
    }

    /**
     * Upkeep per second as {@code percent} of max magicules.
     */
    public static double upkeep(double maxMagicules, double percent) {
        return maxMagicules * percent / 100.0;
    }

    /**
     * Rage from one hit: the damage as a percent of max health, times
     * {@code factor}. Zero when max health is not positive.
     */
    public static double rageFromDamage(float damage, float maxHealth, double factor) {
        // 5 damage against 20 max health with a factor of 2 gives 50 rage.
        return maxHealth <= 0 ? 0 : 100.0 * damage / maxHealth * factor;
    }

    /**
     * Rage holds within the calm window after the last fight, then drains by
     * {@code drainPerSecond}, never below zero.
     */
    public static double drainedRage(double rage, long now, long lastFight, double calmSeconds, double drainPerSecond) {
        // The calm window is measured in ticks. Past it, drainPerSecond comes off once per call.
        if (now - lastFight < calmSeconds * 20.0) return rage;
        return Math.max(0.0, rage - drainPerSecond);
    }

    /**
     * Half-stack boosts still needed to reach {@code target} whole stacks,
     * counting a held half. Never negative.
     */
    public static int quickBoostsNeeded(int stacks, boolean half, int target) {
        // With 2 stacks, a held half and a target of 5, the result is 2×3−1 = 5 boosts. Already
        // being at or past the target gives 0.
        return Math.max(0, 2 * (target - stacks) - (half ? 1 : 0));
    }

    /**
     * Whether the quick-boost sequence is short (six boosts or fewer).
     */
    public static boolean shortClip(int quickBoosts) {
        return quickBoosts <= 6;
    }

    /**
     * Maximum armour duration: the bargain limit for early armour, otherwise
     * the breaker limit.
     */
    public static int maxSeconds(boolean early, int breakerMaxSeconds, int bargainMaxSeconds) {
        return early ? bargainMaxSeconds : breakerMaxSeconds;
    }

    /**
     * Ticks between stacks: the early rate while early armour is on, otherwise
     * the normal rate.
     */
    public static int stackIntervalTicks(boolean earlyArmourOn, int normalTicks, int earlyTicks) {
        return earlyArmourOn ? earlyTicks : normalTicks;
    }

    /**
     * Whether the end takes the long path: time ran out, or it was ended by
     * choice after at least {@code shortEndSeconds} worn.
     */
    public static boolean longEnd(boolean timeUp, boolean choice, long wornTicks, int shortEndSeconds) {
        // The seconds are widened to long before the multiply. Ending by choice early, or by any
        // reason other than time or choice, takes the short path.
        return timeUp || (choice && wornTicks >= shortEndSeconds * 20L);
    }

    /**
     * Cooldown after the armour ends: the dry or normal end cooldown, raised to
     * at least the bargain cooldown for early armour.
     */
    public static int endCooldownSeconds(boolean early, boolean dry, int endSeconds,
                                         int drySeconds, int bargainSeconds) {
        int base = dry ? drySeconds : endSeconds;
        // Early armour with a bargain cooldown of 60 and an end cooldown of 30 waits 60. Without
        // early armour it waits 30.
        return early ? Math.max(bargainSeconds, base) : base;
    }

    /**
     * The current health raised to at least {@code percent}% of max health.
     */
    public static float crisisHealth(float health, float maxHealth, int percent) {
        // The result never lowers the current health.
        return Math.max(health, maxHealth * percent / 100.0F);
    }

    /**
     * Whether {@code maxSeconds} have passed since {@code startTick}.
     */
    public static boolean timeUp(long now, long startTick, int maxSeconds) {
        return now - startTick >= maxSeconds * 20L;
    }
}
