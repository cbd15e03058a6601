package io.github.ralrolin.dxdtensura.skill;

/** When Ddraig may speak, and the thresholds of his warnings. */
public final class DdraigMath {

    /** Below this share of max health the holder hears the low-health warning. */
    static final double LOW_HEALTH = 0.25;
    /** Fewer magicules than this many seconds of upkeep draw the warning. */
    static final double LOW_MAGICULE_SECONDS = 30;
    /** The armour is fading in its last this-many seconds. */
    static final int FADING_SECONDS = 15;

    private DdraigMath() {
    }

    public static boolean allowed(DdraigLine.Rule rule, boolean said, boolean warned, long lastSaid,
                                  long now, int cooldownSeconds) {
        return switch (rule) {
            case ONCE -> !said;
            // Never said counts as long ago, without the subtraction overflowing.
            case COOLDOWN -> lastSaid == Long.MIN_VALUE || now - lastSaid >= cooldownSeconds * 20L;
            case ALWAYS -> true;
            case LATCH -> !warned;
        };
    }

    public static boolean lowHealth(float health, float maxHealth) {
        return health > 0 && health < maxHealth * LOW_HEALTH;
    }

    public static boolean lowMagicules(double magicules, double upkeepPerSecond) {
        return upkeepPerSecond > 0 && magicules < upkeepPerSecond * LOW_MAGICULE_SECONDS;
    }

    /** Whether a form started at {@code start} and lasting {@code maxSeconds} is in its last seconds. */
    public static boolean fading(long now, long start, int maxSeconds) {
        return maxSeconds > 0 && now - start >= (maxSeconds - FADING_SECONDS) * 20L;
    }
}
