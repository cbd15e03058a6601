package io.github.ralrolin.dxdtensura.skill;

/**
 * The boosts called by the gag clip ({@code gag_boosts}): two slow calls, four quicker ones, then a
 * rush of ten to its end. Times are ticks from the clip's start.
 */
public final class GagBoosts {
    private static final long[] CALLS = {60, 120, 150, 180, 210, 240,
            242, 244, 246, 248, 250, 252, 254, 256, 258, 260};
    /** When the clip is over. */
    public static final long END = 300;

    private GagBoosts() {
    }

    /** How many boosts the clip has called by {@code elapsedTicks}. */
    public static int dueBy(long elapsedTicks) {
        int due = 0;
        while (due < CALLS.length && CALLS[due] <= elapsedTicks) due++;
        return due;
    }
}
