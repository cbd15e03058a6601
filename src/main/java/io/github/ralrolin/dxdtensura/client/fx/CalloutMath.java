package io.github.ralrolin.dxdtensura.client.fx;

import java.util.Collections;

/** Pure maths of the callout banner: colour gradients, repeated text rows and the fade-out. */
public final class CalloutMath {

    private CalloutMath() {}

    /** The colour `i` of `n` along a start→end gradient (endpoints verbatim, single-step ramps flat). */
    public static int gradient(int start, int end, int i, int n) {
        // With 0 or 1 steps this returns start and never divides by n - 1 = 0.
        if (n <= 1) return start;
        // For example, i = 1 of n = 3 gives t = 0.5, the midpoint of each channel.
        float t = (float) i / (n - 1);
        int r = channel(start >> 16, end >> 16, t);
        int g = channel(start >> 8, end >> 8, t);
        int b = channel(start, end, t);
        // The result is 0xRRGGBB; any alpha byte in start or end is dropped.
        return r << 16 | g << 8 | b;
    }

    private static int channel(int from, int to, float t) {
        return Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
    }

    /** The banner text as rows: the word repeated `count` times (at least once), separated by single
     * spaces, at most `perLine` per row. */
    public static String[] repeat(String word, int count, int perLine) {
        int n = Math.max(1, count);
        // Ceiling division, so perLine must be at least 1. Count 5 with perLine 2 gives 3 rows: "w
        // w", "w w", "w".
        int rows = (n + perLine - 1) / perLine;
        String[] lines = new String[rows];
        for (int row = 0; row < rows; row++) {
            int onRow = Math.min(perLine, n - row * perLine);
            lines[row] = String.join(" ", Collections.nCopies(onRow, word));
        }
        return lines;
    }

    /** Opaque until t = 0.6, then a linear fade to zero at t = 1. */
    public static float alpha(float t) {
        // For example, t = 0.8 gives 1 - 0.2/0.4 = 0.5, and t ≥ 1 gives 0.
        return t <= 0.6F ? 1F : Math.max(0F, 1F - (t - 0.6F) / 0.4F);
    }
}
