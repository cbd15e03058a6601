package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.skill.DivideMath;
import io.github.ralrolin.dxdtensura.skill.DivineBreakerMath;

/**
 * The decisions {@link DivineDividingHud} leans on, with no renderer in them — which state
 * the ring is showing, what the pips count, and how the figures read. Kept apart from the
 * drawn panel.
 */
public final class DivineDividingHudLayout {

    /** Height of one text row. */
    static final int ROW = 10;
    /** Offset of the armour's powers row from the panel top. */
    static final int POWERS_Y = 35;

    /** What the left ring is saying right now. */
    public enum State {
        /** No target shown and no cooldown running: a full, idle ring. */
        NO_TARGET,
        /** A target is held: the ring counts down to its next halving in whole seconds. */
        DIVIDING,
        /** The shown target has reached the cap. */
        CAPPED,
        /** No live split and the cooldown is running: the ring is the remaining cooldown,
         * shown in seconds. */
        COOLDOWN,
        /** The breaker is counting down: the ring is that countdown's fill. */
        COUNTDOWN,
        /**
         * The Scale Mail is worn: the ring is the strain gauge against this form's
         * capacity.
         */
        ARMOUR
    }

    private DivineDividingHudLayout() { }

    /**
     * What the left ring is saying, without the breaker's countdown or armour.
     *
     * @param shown      a target is currently shown
     * @param chain      a target is held in the divide chain
     * @param level      the target's divide level
     * @param cap        the current cap
     * @param coolingDown the cooldown is running
     */
    public static State state(final boolean shown, final boolean chain, final int level,
                              final int cap, final boolean coolingDown) {
        // A live chain outranks the cooldown.
        if (shown && chain) {
            // The chain check comes first, so a held target at or past the cap still reads as
            // DIVIDING.
            return State.DIVIDING;
        }
        // A capped, shown target outranks the cooldown.
        if (shown && level >= cap) {
            return State.CAPPED;
        }
        if (coolingDown) {
            return State.COOLDOWN;
        }
        return State.NO_TARGET;
    }

    /**
     * {@link #state} with the breaker's countdown and the worn armour over it: the
     * armour outranks everything, then the countdown.
     *
     * @param countdown whether the breaker is counting down
     * @param armour whether the body wears the Scale Mail
     */
    public static State state(final boolean shown, final boolean chain, final int level,
                              final int cap, final boolean coolingDown, final boolean countdown,
                              final boolean armour) {
        if (armour) {
            return State.ARMOUR;
        }
        if (countdown) {
            return State.COUNTDOWN;
        }
        return state(shown, chain, level, cap, coolingDown);
    }

    /** The panel's height; the armour adds the powers row. */
    static int height(final boolean armour) {
        // 48 pixels, or 58 with the armour's powers row.
        return SacredGearHudLayout.HEIGHT + (armour ? ROW : 0);
    }

    /** The strength figure as text. */
    public static String strength(final float strength) {
        return DivineBreakerMath.strengthText(strength);
    }

    /**
     * The strain gauge's fill.
     *
     * @param strain   current strain
     * @param capacity the strain capacity
     * @return the gauge fill fraction
     */
    public static float gauge(final double strain, final double capacity) {
        return DivineBreakerMath.gaugeFill(strain, capacity);
    }

    /**
     * The figure drawn inside the gauge while the armour is worn: the percent,
     * floored rather than rounded and held within 0..99.
     *
     * @param fill the gauge's fill fraction
     * @return the figure drawn inside the gauge
     */
    public static String gaugePercent(final float fill) {
        // Floored and clamped so the figure stays at most two digits: a fill of 0.999 reads 99, a
        // full 1.0 also reads 99, and a negative fill reads 0.
        return String.valueOf(Math.max(0, Math.min(99, (int) Math.floor(fill * 100))));
    }

    /**
     * The armour's remaining time as a clock ({@code SacredGearHudLayout.clock}).
     *
     * @param seconds whole seconds left
     */
    public static String clock(final int seconds) {
        return SacredGearHudLayout.clock(seconds);
    }

    /**
     * A power's cooldown as "12s", empty once it is ready.
     *
     * @param secondsLeft seconds the power's cooldown is running
     */
    public static String cooldownText(final int secondsLeft) {
        return secondsLeft <= 0 ? "" : secondsLeft + "s";
    }

    /**
     * The armour's time fill: full at the start, empty when the time runs out.
     *
     * @param timeLeft whole seconds remaining
     * @param maxTime  the full length in seconds
     * @return the fill fraction, 0..1
     */
    public static float timeFill(final int timeLeft, final int maxTime) {
        // 30 s left of 60 gives 0.5. A length of zero or less gives an empty bar instead of a
        // division by zero.
        return maxTime <= 0 ? 0F : Math.max(0F, Math.min(1F, (float) timeLeft / maxTime));
    }

    /** The pips mean "halvings this target has taken", lit up to its level. */
    public static int pipsLit(final int level, final int cap) {
        // Clamped to 0..cap so a level past the cap never lights more pips than exist.
        return Math.max(0, Math.min(level, cap));
    }

    /** "÷512" — empty at level 0. */
    public static String left(final int level) {
        // The shift stops at 62, since 1L << 63 would turn negative. Level 9 reads ÷512.
        return level <= 0 ? "" : "÷" + (1L << Math.min(level, 62));
    }

    // === The ring: either the target's next halving, or the cooldown ===

    /** The ring's fill toward the target's next halving. */
    public static float ringFill(final long now, final long nextDueAt, final int intervalTicks) {
        return DivideMath.ringFill(now, nextDueAt, intervalTicks);
    }

    /** The ring's cooldown fill: seconds left against the interval in seconds. */
    public static float cooldownFill(final int secondsLeft, final int intervalSeconds) {
        // 4 s left of a 10 s interval gives 0.4. An interval of zero or less gives an empty ring.
        return intervalSeconds <= 0 ? 0F : Math.max(0F, Math.min(1F, (float) secondsLeft / intervalSeconds));
    }
}
