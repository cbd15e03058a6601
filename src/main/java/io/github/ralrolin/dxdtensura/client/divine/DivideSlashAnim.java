package io.github.ralrolin.dxdtensura.client.divine;

/**
 * The Divide arm slash: third-person keyframes and a first-person curve (wind-up, fast cut,
 * recovery).
 */
public final class DivideSlashAnim {

    /** Active length of the swing, in ticks. */
    public static final int TICKS = 8;

    /** Right-arm keys {tick, pitch, yaw, roll}: the hand rises, snaps forward and down across the
     *  body, then settles back to rest. */
    public static final float[][] THIRD_PERSON = {
            {0, 0, 0, 0},
            {2, -140, 0, -45},
            {5, -55, 10, 35},
            {8, 0, 0, 0},
    };

    // First-person curve (offsets and angles). Keys advance with a smoothstep blend, and the whole
    // pose is scaled by an endpoint-zero envelope (sin π·t), so the arm starts and ends at rest.
    private static final float X_FROM = -0.55F;
    /**
     * Each _FROM/_TO pair is blended by s from 0 to 1. The envelope is zero at both ends, so
     * neither extreme is reached at full size.
     */
    private static final float X_TO = 0.15F;
    private static final float Y_FROM = 0.25F;
    private static final float Y_TO = -0.05F;
    private static final float Z = -0.15F;
    private static final float PITCH_FROM = -30.0F;
    private static final float PITCH_TO = 10.0F;
    private static final float YAW_FROM = 50.0F;
    private static final float YAW_TO = -20.0F;
    private static final float ROLL_FROM = -30.0F;
    private static final float ROLL_TO = 20.0F;

    private DivideSlashAnim() {
    }

    /**
     * The first-person right-arm stroke at {@code t∈[0,1]}, as {x, y, z, pitch, yaw, roll}.
     * Zero outside the open interval.
     */
    public static float[] firstPerson(float t) {
        // The envelope is already 0 at both ends, so clamping here adds no jump.
        if (t <= 0.0F || t >= 1.0F) return new float[6];
        // The envelope peaks at t = 0.5. There s is also 0.5, giving x = -0.2, y = 0.1, pitch -10,
        // yaw 15 and roll -5.
        float envelope = (float) Math.sin(Math.PI * t);
        float s = t * t * (3.0F - 2.0F * t); // smoothstep: eases out of the stances and in again
        return new float[]{
                envelope * lerp(X_FROM, X_TO, s),
                envelope * lerp(Y_FROM, Y_TO, s),
                envelope * Z,
                envelope * lerp(PITCH_FROM, PITCH_TO, s),
                envelope * lerp(YAW_FROM, YAW_TO, s),
                envelope * lerp(ROLL_FROM, ROLL_TO, s),
        };
    }

    private static float lerp(float from, float to, float t) {
        // Unclamped; s stays in [0,1] for t in [0,1].
        return from + (to - from) * t;
    }
}
