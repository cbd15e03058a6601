package io.github.ralrolin.dxdtensura.client;

/**
 * Pure lean math for {@link FlightLean}, with no Minecraft or renderer reference.
 */
public final class FlightLeanMath {

    /** Forward lean in degrees while flying forward. */
    public static final float LEAN = 20F;
    /** Head-first lean while sprint-flying, in degrees - horizontal. */
    public static final float SPRINT_LEAN = 90F;
    /** Slightly leaning back when retreating, in degrees. */
    public static final float BACK_LEAN = 15F;
    /** Sideways lean in degrees when moving sideways. */
    public static final float BANK = 25F;
    /**
     * Speed (blocks/tick) below which the player counts as not moving in that direction.
     */
    static final double MIN_FORWARD = 0.04;
    /**
     * Fraction of the remaining gap closed each tick.
     */
    static final float EASE = 0.25F;

    private FlightLeanMath() {}

    /**
     * The pitch to lean towards this tick: {@link #LEAN} while flying forward, {@link #SPRINT_LEAN}
     * while sprint-flying, -{@link #BACK_LEAN} while retreating, 0 when not flying or still.
     */
    public static float pitchTarget(boolean flying, double forwardSpeed, boolean sprinting) {
        if (!flying) return 0F;
        // MIN_FORWARD is a dead zone in both directions. Exactly 0.04 already counts as moving.
        if (forwardSpeed >= MIN_FORWARD) return sprinting ? SPRINT_LEAN : LEAN;
        return forwardSpeed <= -MIN_FORWARD ? -BACK_LEAN : 0F;
    }

    public static float rollTarget(boolean flying, double sideSpeed) {
        // Positive sideSpeed banks by +BANK. Below MIN_FORWARD either way the roll eases back to
        // level.
        if (!flying || Math.abs(sideSpeed) < MIN_FORWARD) return 0F;
        return sideSpeed > 0 ? BANK : -BANK;
    }

    /** Moves the current angle part of the way to the target (see {@link #EASE}), snapping once it is close. */
    public static float approach(float current, float target) {
        // From 0 toward 20: 5, 8.75, 11.56, and so on. The gap shrinks as 20 * 0.75^n, so the snap
        // lands on the 13th tick.
        float next = current + (target - current) * EASE;
        return Math.abs(target - next) < 0.5F ? target : next; // snap once imperceptibly close — no endless tail
    }

    /**
     * The fraction of the flight wings' travel to keep this frame, from the current pitch and
     * roll (degrees, as {@link FlightLean} tracks them): 1 while level, falling to 0 once either
     * angle reaches 15 degrees.
     */
    public static float swing(float pitch, float roll) {
        // Pitch 7.5 gives 0.5. Any angle of 15 or more clamps to 0, and the sign of either angle
        // is ignored.
        return Math.max(0F, 1F - Math.max(Math.abs(pitch), Math.abs(roll)) / 15F);
    }
}
