package io.github.ralrolin.dxdtensura.client.ascalon;

import org.joml.Vector3f;

/**
 * Pose math for the arm-mounted blade: the hinge fold, the mount shift and
 * the extend animation.
 */
public final class AscalonPose {

    /** The blade's fold while the arm hangs. */
    static final float HANGING_FOLD = (float) Math.toRadians(-80.0);

    /** The blade's fixed fold in first person. */
    public static final float FIRST_PERSON_FOLD = (float) Math.toRadians(-55.0);

    /** Arm pitch at which the arm counts as fully raised. */
    private static final float RAISED = (float) -Math.PI / 2f;

    /** Ticks for the blade to fully extend or retract. */
    private static final float EXTEND_TICKS = 4f;

    /** The hinge's default position; mount shifts are measured from it. */
    public static final float[] DEFAULT_HINGE = {-2.75F, 4.0F, 0f};

    private AscalonPose() {}

    /** The hinge fold for an arm X rotation: a forward swing subtracts from
     *  the hanging fold, and the fold fades out as the arm raises. */
    public static float fold(float armXRot) {
        // A forward swing folds further. For example, xRot 0.3 gives -1.396 - 0.3 = -1.696 rad.
        if (armXRot > 0) return HANGING_FOLD - armXRot;
        // Example: xRot -π/4 gives raised 0.5 and a fold of -40°. At -π/2 or beyond the fold is 0.
        float raised = Math.min(1f, armXRot / RAISED);
        return HANGING_FOLD * (1f - raised);
    }

    /** The offset of a live hinge position from {@link #DEFAULT_HINGE}. */
    public static Vector3f mountShift(float[] live) {
        // live must hold at least three values, in the order x, y, z.
        return new Vector3f(live[0] - DEFAULT_HINGE[0],
                live[1] - DEFAULT_HINGE[1],
                live[2] - DEFAULT_HINGE[2]);
    }

    /** Linear extend/retract progress: 0 (gone) to 1 (full length), sampled
     *  between ticks. */
    public static float extend(long ticksSinceToggle, boolean out, float partialTick) {
        // Example: 2 ticks plus 0.5 partial gives 2.5 / 4 = 0.625 extending, or 0.375 retracting.
        // Values past 4 ticks clamp to the settled end.
        float t = Math.max(0f, Math.min(1f, (ticksSinceToggle + partialTick) / EXTEND_TICKS));
        return out ? t : 1f - t;
    }
}
