package io.github.ralrolin.dxdtensura.client;

/**
 * Pure layout and timing for {@link DdraigSpeechBox}, kept in one place so the
 * numbers can be checked and tested without Minecraft.
 */
final class DdraigSpeechLayout {
    /** Widest the box gets. */
    static final int MAX_WIDTH = 200;
    /** Narrower than this and the box is not drawn. */
    static final int MIN_WIDTH = 100;

    static final int PADDING = 5;
    static final int TITLE_Y = 4;
    static final int TEXT_Y = 15;
    static final int LINE_HEIGHT = 10;
    static final int BOTTOM = 3;

    /** Space between the box and the panel below it. */
    static final int GAP = 2;

    /** Kept free at the right edge of the screen. */
    private static final int SCREEN_MARGIN = 2;

    // Type-in speed and timing, in game ticks.
    private static final int CHARS_PER_TICK = 2;
    private static final int HOLD_BASE_TICKS = 40;
    private static final int FADE_TICKS = 10;

    /** Pixel-art gem drawn beside the title; 'b', 'l' and 'g' pick the palette shade. */
    static final String[] JEWEL = {
            "..lll..",
            ".lgllb.",
            "lllbbbb",
            "llbbbbb",
            "bbbbbbb",
            ".bbbbb.",
            "..bbb.."
    };

    private DdraigSpeechLayout() {
    }

    // ── Geometry ────────────────────────────────────────────────────────────

    /** Aligned with the Sacred Gear panel. */
    static int boxX(int guiWidth) {
        return SacredGearHudLayout.panelX(guiWidth);
    }

    /** Capped at {@link #MAX_WIDTH} and kept off the right screen edge. */
    static int boxWidth(int guiWidth) {
        // Can fall below MIN_WIDTH, or below zero, when the panel sits close to the right edge.
        // fits() then turns the box off.
        return Math.min(MAX_WIDTH, guiWidth - SCREEN_MARGIN - boxX(guiWidth));
    }

    static boolean fits(int boxWidth) {
        return boxWidth >= MIN_WIDTH;
    }

    /** Whether lines go to chat because the box cannot be drawn. */
    static boolean chatFallback(int guiWidth) {
        return !fits(boxWidth(guiWidth));
    }

    static int textWidth(int boxWidth) {
        return boxWidth - PADDING * 2;
    }

    static int boxHeight(int lines) {
        return TEXT_Y + lines * LINE_HEIGHT + BOTTOM;
    }

    /** Top of the box, placed {@link #GAP} above the panel below it. */
    static int boxY(int panelTop, int boxHeight) {
        return panelTop - GAP - boxHeight;
    }

    // ── The type-in ─────────────────────────────────────────────────────────

    /** Characters revealed after the given number of ticks. */
    static int visibleChars(long elapsedTicks) {
        // Clamped to 0 for negative elapsed time and to Integer.MAX_VALUE for very long times.
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, elapsedTicks * CHARS_PER_TICK));
    }

    static long typingTicks(int charCount) {
        // Ceiling division: 25 characters take 13 ticks at 2 per tick.
        return (charCount + CHARS_PER_TICK - 1) / CHARS_PER_TICK;
    }

    static long holdTicks(int charCount) {
        // One extra hold tick per character: 25 characters hold for 65 ticks.
        return HOLD_BASE_TICKS + charCount;
    }

    static long totalTicks(int charCount) {
        // For 25 characters: 13 + 65 + 10 = 88 ticks before the next line may start.
        return typingTicks(charCount) + holdTicks(charCount) + FADE_TICKS;
    }

    /**
     * Full until the hold ends, then down to nothing over {@link #FADE_TICKS}.
     */
    static float alpha(long elapsedTicks, int charCount) {
        long fadeAt = typingTicks(charCount) + holdTicks(charCount);
        if (elapsedTicks <= fadeAt) {
            return 1.0F;
        }
        // Linear fade: 5 ticks into the 10-tick fade gives 0.5.
        return Math.max(0.0F, 1.0F - (elapsedTicks - fadeAt) / (float) FADE_TICKS);
    }
}
