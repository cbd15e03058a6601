package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.skill.BoostMath;

/**
 * Pure layout and text logic for {@link BoostHud}, kept free of Minecraft so it
 * can be tested on its own.
 */
final class BoostHudLayout {
    /** Half of the 182 px wide, centred hotbar. */
    private static final int HOTBAR_HALF_WIDTH = 91;
    /** Space between the text's right edge and the hotbar's left edge. */
    private static final int GAP_TO_HOTBAR = 6;
    /** Width taken by the offhand slot left of the hotbar. */
    private static final int OFFHAND_SLOT_WIDTH = 29;
    /** Distance of the text from the bottom of the screen. */
    private static final int BOTTOM_OFFSET = 15;
    /** Never let the text run off the screen's left edge, however wide it reads
     *  (e.g. an unusually wide translation at a tiny GUI scale). */
    private static final int MIN_LEFT = 2;

    private BoostHudLayout() {
    }

    /** What the HUD has to say. */
    enum Display {
        /**
         * No key; callers must rule out HIDDEN before reading translationKey, as BoostHud does.
         */
        HIDDEN(null),
        BOOST("hud.dxdtensura.boost"),
        EXPLOSION("hud.dxdtensura.explosion");

        final String translationKey;

        Display(String translationKey) {
            this.translationKey = translationKey;
        }
    }

    /**
     * Hidden unless the gauntlet is summoned; an explosion outranks boosting, and
     * with neither the line stays hidden.
     */
    static Display display(boolean summoned, boolean boosting, boolean exploding) {
        // Order matters: not summoned hides everything, even a running explosion.
        if (!summoned) {
            return Display.HIDDEN;
        }
        if (exploding) {
            return Display.EXPLOSION;
        }
        return boosting ? Display.BOOST : Display.HIDDEN;
    }

    /**
     * The translation arguments for each line: the multiplier, plus the seconds
     * left for an explosion.
     */
    static Object[] textArgs(Display display, int stacks, long gameTime, long explosionEndTick) {
        // Computed for both displays, since both lines show the multiplier first.
        int multiplier = shownMultiplier(stacks);
        return display == Display.EXPLOSION
                ? new Object[]{multiplier, BoostMath.secondsLeft(gameTime, explosionEndTick)}
                : new Object[]{multiplier};
    }

    /** The multiplier truncated to a whole number, not rounded. */
    static int shownMultiplier(int stacks) {
        // The int cast drops the fraction, so a multiplier of 2.9 shows as 2.
        return (int) BoostMath.multiplier(stacks);
    }

    /**
     * Whether the offhand slot is drawn left of the hotbar: only for a right-handed
     * player, and only when the offhand holds an item.
     */
    static boolean offhandSlotOnLeft(boolean offhandHoldsItem, boolean mainArmIsRight) {
        return offhandHoldsItem && mainArmIsRight;
    }

    /** Right-aligned just left of the hotbar, or of the offhand slot when it is there. */
    static int textX(int screenWidth, int textWidth, boolean offhandSlotOnLeft) {
        // Example: a 427 px screen gives 213 − 91 − 6 = 116; with the offhand slot, 116 − 29 = 87.
        // A 40 px text then starts at 76 or 47.
        int rightEdge = screenWidth / 2 - HOTBAR_HALF_WIDTH - GAP_TO_HOTBAR
                - (offhandSlotOnLeft ? OFFHAND_SLOT_WIDTH : 0);
        // Clamped so a wide text starts at x = 2 instead of a negative x.
        return Math.max(MIN_LEFT, rightEdge - textWidth);
    }

    static int textY(int screenHeight) {
        return screenHeight - BOTTOM_OFFSET;
    }
}
