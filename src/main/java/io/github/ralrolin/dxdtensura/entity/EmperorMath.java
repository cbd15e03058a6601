package io.github.ralrolin.dxdtensura.entity;

/** Pure rules of the Emperor fight. */
public final class EmperorMath {

    public static final int HOME_RADIUS = 32;
    public static final int ARENA_RADIUS = 48;
    public static final int BAR_RANGE = 64;
    public static final int CIRCLE_MIN = 8;
    public static final int CIRCLE_MAX = 14;
    public static final int DIVE_RANGE = 6;
    public static final int DIVE_MAX_TICKS = 60;
    public static final int DIVE_REST_TICKS = 40;
    public static final int HALF_DIMENSION_RADIUS = 12;
    public static final int HOME_TELEPORT_TICKS = 200;
    public static final int ALTAR_LOST_TICKS = 200;

    private EmperorMath() {
    }

    /** The health a phase floor settles at. */
    public static float floorHealth(float maxHealth, double fraction) {
        return (float) (maxHealth * fraction);
    }

    /** Damage that actually lands: capped to a percentage of max health and never below the phase floor. */
    public static float landed(float health, float maxHealth, float amount, int capPercent, double floorFraction) {
        // The cap scales with max health: with 300 max and capPercent 10, at most 30 lands per
        // hit.
        float capped = Math.min(amount, maxHealth * capPercent / 100.0F);
        // Room is negative when health is already under the floor. The outer max then turns that
        // into zero damage.
        float room = health - floorHealth(maxHealth, floorFraction);
        // Example: 210 health, 300 max, floor 2/3 gives a floor of 200 and 10 room, so a 30 hit
        // lands as 10.
        return Math.max(0.0F, Math.min(capped, room));
    }

    /** Whether health has reached the phase floor, with a small tolerance. */
    public static boolean atFloor(float health, float maxHealth, double floorFraction) {
        // The tolerance absorbs float rounding left by landed's subtraction, so a hit down to the
        // floor still counts as at the floor.
        return health <= floorHealth(maxHealth, floorFraction) + 0.001F;
    }

    /** True when never done before ({@code Long.MIN_VALUE}) or the interval has passed. */
    public static boolean due(long now, long lastAt, int intervalTicks) {
        // The sentinel check must stay first. Now minus Long.MIN_VALUE overflows to a negative
        // number and would read as not due.
        return lastAt == Long.MIN_VALUE || now - lastAt >= intervalTicks;
    }

    /** Whole seconds left until {@code endsAt}, rounded up. */
    public static int secondsLeft(long now, long endsAt) {
        long ticks = endsAt - now;
        // At 20 ticks a second, 21 ticks left shows 2 and 20 ticks shows 1.
        return ticks <= 0 ? 0 : (int) ((ticks + 19) / 20);
    }

    public static boolean mayDivide(int level, int cap, boolean waiting) {
        return !waiting && level < cap;
    }

    public static boolean stillWaiting(int level, boolean waiting) {
        return waiting && level > 0;
    }

    /** Dives after three orbs, or when the target is close. */
    public static boolean shouldDive(int orbsSinceDive, double distance) {
        // Either condition alone is enough to dive.
        return orbsSinceDive >= 3 || distance < DIVE_RANGE;
    }

    public static boolean keepDiving(int divingFor, boolean inSight) {
        return inSight && divingFor < DIVE_MAX_TICKS;
    }

    public static boolean mayStartDive(boolean inSight, long restedFor) {
        return inSight && restedFor >= DIVE_REST_TICKS;
    }
}
