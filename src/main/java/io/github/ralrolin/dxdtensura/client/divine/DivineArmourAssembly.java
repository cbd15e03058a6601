package io.github.ralrolin.dxdtensura.client.divine;

/**
 * The Divide Armour's forming: the seven gear pieces start far out along their gather directions
 * and fly into the body in staggered order (body first, tail last), scaling from 60% to full.
 * Pure maths, no pose access.
 */
public final class DivineArmourAssembly {

    /** The seven pieces, in the order they fly in. */
    public enum Piece {BODY, HEAD, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG, TAIL}

    /** Length of the full forming, in ticks. */
    public static final int FULL = 24;
    /** Length of the quick forming, in ticks. */
    public static final int QUICK = 10;

    /** Starting distance of every piece from its rest position, in blocks. */
    static final float DISTANCE = 12.0F;
    /** Starting scale; grows to 1.0 alongside the travel. */
    static final float START_SCALE = 0.6F;

    /** Unit gather directions, indexed by {@link Piece#ordinal()}. */
    private static final float[][] FROM = {
            {0, 0, 1},    // BODY
            {0, -1, 0},   // HEAD
            {-1, 0, 0},   // RIGHT_ARM
            {1, 0, 0},    // LEFT_ARM
            {0, 1, 0},    // RIGHT_LEG
            {0, 1, 0},    // LEFT_LEG
            {0, 0, 1},    // TAIL
    };

    private DivineArmourAssembly() {
    }

    /**
     * The piece's transform at {@code ticks} of a {@code durationTicks} forming.
     *
     * @return {x, y, z, scale}: translation in blocks and uniform scale — full offset at
     *         {@link #START_SCALE} before the piece starts, zero offset at scale 1 once it arrives
     */
    public static float[] at(Piece piece, float ticks, int durationTicks) {
        int count = Piece.values().length;
        // Each piece travels over 2·duration/7 ticks: about 6.86 ticks for FULL, and about 2.86
        // for QUICK.
        float slot = durationTicks * 2.0F / count;          // each piece flies over one slot's worth
        // Starts are spread evenly so the last piece lands exactly at durationTicks. For FULL:
        // BODY starts at 0, HEAD at about 2.86, TAIL at about 17.14. Neighbouring flights overlap.
        float start = piece.ordinal() * (durationTicks - slot) / (count - 1);
        // Clamped, so a piece sits at full offset before its start and stays at rest after
        // arriving.
        float u = Math.max(0.0F, Math.min(1.0F, (ticks - start) / slot));
        float e = u * u * (3.0F - 2.0F * u);                // smoothstep
        // Travel shrinks from 12 blocks to 0 along the piece's gather direction.
        float out = DISTANCE * (1.0F - e);
        float[] from = FROM[piece.ordinal()];
        // Scale grows with the same eased progress: 0.6 at the start, 0.8 halfway, 1.0 on arrival.
        return new float[]{from[0] * out, from[1] * out, from[2] * out,
                START_SCALE + (1.0F - START_SCALE) * e};
    }
}
