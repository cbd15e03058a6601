package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.skill.BoostMath;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.GearForm;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Pure layout math for the Sacred Gear HUD, free of Minecraft types. */
final class SacredGearHudLayout {

    /** Panel height. */
    static final int HEIGHT = 48;

    /** The emblem ring, its hollow centre, and its left offset — see {@link #emblemPaint}. */
    static final int RING_OUTER = 13;
    static final int RING_INNER = 10;
    static final int RING_LEFT = 3;
    static final int GEM_RADIUS = 8;
    static final int TEXT_X = 34;

    /** Minimum width reserved for the text column. */
    static final int MIN_COLUMN = 64;

    static final int TITLE_Y = 4;
    static final int STATS_Y = 15;
    static final int FORM_Y = 25;
    static final int BAR_Y = 34, BAR_HEIGHT = 2;
    static final int KEY_Y = 37;

    /** Power pips — see {@link #pip}. */
    static final int PIP_SIZE = 5, PIP_STEP = 7, KEYCAP_HEIGHT = 10;

    /** Gap between the two halves of a split row, and between a keycap and its mode text. */
    private static final int SPLIT_GAP = 6, KEY_GAP = 3;

    /** Gap between the panel and the hotbar. */
    static final int GAP_TO_HOTBAR = 6;

    /** Heights the panel is lifted by to clear the offhand slot or the attack indicator. */
    static final int OFFHAND_SLOT_HEIGHT = 23, ATTACK_INDICATOR_HEIGHT = 20;

    private static final int HOTBAR_HALF_WIDTH = 91, RIGHT_PADDING = 5, SCREEN_MARGIN = 2;

    /** Angular length, in degrees, of the ring's head segment at the end of the fill. */
    private static final double HEAD_DEGREES = 9.69620884067547;

    private SacredGearHudLayout() {
    }

    enum Ring { CHARGING, AT_CAP, EXPLOSION, COOLDOWN, IDLE, COUNTDOWN, BURST, PRIMED, SMASHER, SILENT }

    /** Every state a power pip can be in. */
    enum Pip { OFF, ON, HALF, GOLD_OFF, GOLD_ON, GOLD_HALF, DEEP_OFF, DEEP_ON }

    /**
     * The ring's state, how full it is, and the number shown with it; {@code number} is {@code null}
     * when there is nothing to show.
     */
    record Gauge(Ring ring, float fill, @Nullable Integer number) {}

    /** What an emblem pixel is painted with. */
    enum Paint { DISC, TRACK, FILL, HEAD, GEM_BODY, GEM_LIGHT, GEM_GLINT }

    /** {@code x} spans {@code [dxStart, dxEnd)} on row {@code dy}. */
    record Run(int dy, int dxStart, int dxEnd, Paint paint) {}

    static int panelWidth(int column) {
        // The panel is never narrower than 34 + 64 + 5 = 103.
        return TEXT_X + Math.max(MIN_COLUMN, column) + RIGHT_PADDING;
    }

    static int columnWidth(int... rowWidths) {
        // Starting at MIN_COLUMN means no rows, or only narrow ones, still give 64.
        int column = MIN_COLUMN;
        for (int width : rowWidths) {
            column = Math.max(column, width);
        }
        return column;
    }

    /** A row of two, joined by a fixed gap. */
    static int splitRowWidth(int left, int right) {
        return left + SPLIT_GAP + right;
    }

    static int pipsWidth(int cap) {
        // The last pip has no trailing gap: PIP_STEP 7 minus PIP_SIZE 5 is 2. For cap 3 that is 3
        // * 7 - 2 = 19. A cap of zero or less takes no width.
        return cap <= 0 ? 0 : cap * PIP_STEP - 2;
    }

    static Pip pip(int index, int stacks, boolean half, int cap, boolean gold) {
        return pip(index, stacks, half, cap, gold, 0);
    }

    /**
     * The pip's lit state and its colour at once. The last {@code deep} pips use the deep colours;
     * otherwise the last pip is gold when {@code gold} is set.
     */
    static Pip pip(int index, int stacks, boolean half, int cap, boolean gold, int deep) {
        // Deep pips win over the gold capstone and have no half state.
        if (index >= cap - deep) {
            return index < stacks ? Pip.DEEP_ON : Pip.DEEP_OFF;
        }
        // Only the final pip can be gold, and only when it is not already deep.
        boolean capstone = gold && index == cap - 1;
        if (index < stacks) {
            return capstone ? Pip.GOLD_ON : Pip.ON;
        }
        // The half pip is the first one after the fully lit pips.
        if (index == stacks && half) {
            return capstone ? Pip.GOLD_HALF : Pip.HALF;
        }
        return capstone ? Pip.GOLD_OFF : Pip.OFF;
    }

    /** The left half of a pip's pixels, including the centre column. */
    static boolean halfPipLit(int x, int y) {
        // PIP_SIZE / 2 is 2, so columns 0 to 2 are lit.
        return pipPixel(x, y) && x <= PIP_SIZE / 2;
    }

    /** The power the pips describe, rounded to a whole number. */
    static long power(int stacks, boolean half) {
        return Math.round(BoostMath.multiplier(stacks, half));
    }

    static String clock(int seconds) {
        int s = Math.max(0, seconds);
        // Seconds are zero-padded, so 65 becomes "1:05". Negative input shows "0:00".
        return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }

    static int secondsLeft(long gameTime, long start, int maxSeconds) {
        // Multiplying as a long keeps maxSeconds * 20 from overflowing an int.
        return seconds(start + (long) maxSeconds * 20 - gameTime);
    }

    /** Two to the power of {@code power}, clamped so the shift stays positive. */
    static long chargeMultiplier(int power) {
        // The shift is capped at 62 because 63 would set the sign bit. A negative power gives 1.
        return 1L << Math.max(0, Math.min(62, power));
    }

    /** Seconds until {@code endsAt}. */
    static int chargeSecondsLeft(long gameTime, long endsAt) {
        return seconds(endsAt - gameTime);
    }

    /** Rage out of 100 as a ring fill. */
    static float rageFraction(double rage) {
        return (float) Math.max(0.0, Math.min(1.0, rage / 100.0));
    }

    static int ragePercent(double rage) {
        // Floored, so 99.9 shows 99 and only 100 or more shows 100.
        return (int) Math.max(0.0, Math.min(100.0, Math.floor(rage)));
    }

    static Gauge countdownGauge(long gameTime, long countdownStart, long countdownEnd) {
        // The span is cast to int. A span of zero or less leaves the ring empty.
        return new Gauge(Ring.COUNTDOWN, fraction(gameTime - countdownStart, (int) (countdownEnd - countdownStart)),
                seconds(countdownEnd - gameTime));
    }

    static Gauge burstGauge() {
        return new Gauge(Ring.BURST, 1, null);
    }

    static Gauge primedGauge(long gameTime, long primedUntil, int primeTicks) {
        // Primed drains: the fill is the share of primeTicks still left.
        return new Gauge(Ring.PRIMED, fraction(primedUntil - gameTime, primeTicks), seconds(primedUntil - gameTime));
    }

    /**
     * Smasher fills with elapsed time while its number counts down to the end of the charge.
     */
    static Gauge smasherGauge(long gameTime, long chargeStart, int chargeTicks) {
        return new Gauge(Ring.SMASHER, fraction(gameTime - chargeStart, chargeTicks),
                seconds(chargeStart + chargeTicks - gameTime));
    }

    /** The lock drains over {@code lockTicks} and counts down in whole minutes, rounded up. */
    static Gauge silentGauge(long gameTime, long lockedUntil, int lockTicks) {
        long left = Math.max(0L, lockedUntil - gameTime);
        // Minutes round up at 1200 ticks each, so 1201 ticks left shows 2 and 0 shows 0.
        return new Gauge(Ring.SILENT, fraction(left, lockTicks), (int) ((left + 1199L) / 1200L));
    }

    /** A pip is a diamond inside its 5x5 cell. */
    static boolean pipPixel(int x, int y) {
        // This lights 13 of the 25 cells.
        return Math.abs(x - 2) + Math.abs(y - 2) <= 2;
    }

    static int keycapWidth(int keyTextWidth) {
        return keyTextWidth + 4;
    }

    /** Without a bound key only the mode text is shown. */
    static int keyRowWidth(int keyTextWidth, int modeWidth) {
        return keyTextWidth <= 0 ? modeWidth : keycapWidth(keyTextWidth) + KEY_GAP + modeWidth;
    }

    static int keyTextX(int keycapX) {
        return keycapX + 2;
    }

    static int modeTextX(int keycapX, int keyTextWidth) {
        return keyTextWidth <= 0 ? keycapX : keycapX + keycapWidth(keyTextWidth) + KEY_GAP;
    }

    static int percent(float fraction) {
        return (int) Math.max(0.0, Math.min(100.0, Math.floor(fraction * 100.0)));
    }

    static int panelX(int screenWidth) {
        // This is half of the hotbar plus a gap past the screen centre. With width 427 it gives
        // 213 + 91 + 6 = 310.
        return screenWidth / 2 + HOTBAR_HALF_WIDTH + GAP_TO_HOTBAR;
    }

    /** What the hotbar leaves the panel to the right of itself — the budget wrapping works against. */
    static int columnBudget(int screenWidth) {
        // With width 427 this is 427 - 2 - 310 - 34 - 5 = 76.
        return screenWidth - SCREEN_MARGIN - panelX(screenWidth) - TEXT_X - RIGHT_PADDING;
    }

    static int panelY(int screenHeight, boolean offhand, boolean attack) {
        // The panel is lifted by the taller of the two, not their sum. With both shown that is 23.
        int keepClearAbove = Math.max(offhand ? OFFHAND_SLOT_HEIGHT : 0, attack ? ATTACK_INDICATOR_HEIGHT : 0);
        return screenHeight - HEIGHT - keepClearAbove;
    }

    static boolean fits(int x, int width, int screenWidth) {
        return x + width <= screenWidth - SCREEN_MARGIN;
    }

    /** Only the GIFT form shows this row, and only while it is toggled on. */
    static boolean penetrateRow(GearForm form, boolean toggled) {
        return form == GearForm.GIFT && toggled;
    }

    /**
     * A mode worth defaulting to while its effect is up, or {@code -1} when there isn't one. Checked in
     * order: dragon, primed, divide picked, breaker phase.
     */
    static int preferredMode(boolean dragon, boolean primed, boolean dividePicked, boolean breakerPhase) {
        // Order decides ties: dragon beats primed, and so on. Primed and breaker phase both pick
        // mode 4.
        return dragon ? 2
                : primed ? 4
                : dividePicked ? 6
                : breakerPhase ? 4
                : -1;
    }

    /** A gauge with nothing to fill is empty, not divided by zero. */
    private static float fraction(long part, int whole) {
        // The ratio is clamped to [0, 1], so overshoot or negative time never overfills the ring.
        return whole <= 0 ? 0 : (float) Math.max(0.0, Math.min(1.0, (double) part / whole));
    }

    static int slotIndex(int[] modes, GearForm form) {
        return slotIndex(modes, form, false, false);
    }

    static int slotIndex(int[] modes, GearForm form, boolean awakened, boolean preferSwingBreaker) {
        return slotIndex(modes, form, awakened, false, preferSwingBreaker);
    }

    static int slotIndex(int[] modes, GearForm form, boolean awakened, boolean bargained,
            boolean preferSwingBreaker) {
        // Preferring the swing breaker means preferring mode 4.
        return slotIndex(modes, form, awakened, bargained,
                preferSwingBreaker ? 4 : -1);
    }

    /**
     * The slot to show: the first usable slot holding {@code preferredMode} if there is one, otherwise
     * the first usable slot, or {@code -1}.
     */
    static int slotIndex(int[] modes, GearForm form, boolean awakened, boolean bargained, int preferredMode) {
        return slotIndex(modes, form, awakened, bargained, preferredMode, false);
    }

    static int slotIndex(int[] modes, GearForm form, boolean awakened, boolean bargained,
                         int preferredMode, boolean divide) {
        // The preferred mode gets its own pass first. A negative preferredMode skips straight to
        // the first usable slot.
        if (preferredMode >= 0) {
            for (int i = 0; i < modes.length; i++) {
                if (modes[i] == preferredMode && usable(modes[i], form, awakened, bargained, divide)) {
                    return i;
                }
            }
        }
        for (int i = 0; i < modes.length; i++) {
            // Negative entries mark empty slots and are never chosen.
            if (modes[i] >= 0 && usable(modes[i], form, awakened, bargained, divide)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean usable(int mode, GearForm form, boolean awakened, boolean bargained, boolean divide) {
        // Mode 6 is only usable while divide is set.
        return form.unlocks(mode, awakened, bargained)
                && (mode != 6 || divide);
    }

    /** The emblem as horizontal runs of equal paint, one pixel row at a time. */
    static List<Run> emblemRuns(float fill) {
        List<Run> runs = new ArrayList<>();
        // Rows run from -13 to 12: 26 rows, matching the 26 columns sampled below.
        for (int dy = -RING_OUTER; dy < RING_OUTER; dy++) {
            int from = 0;
            Paint last = null;
            for (int dx = -RING_OUTER; dx <= RING_OUTER; dx++) {
                // The extra column at dx == RING_OUTER always yields null, so a run reaching the
                // right edge is still closed and added.
                Paint paint = dx < RING_OUTER ? emblemPaint(dx, dy, fill) : null;
                // Null stretches only move the start and never become runs.
                if (paint != last) {
                    if (last != null) {
                        runs.add(new Run(dy, from, dx, last));
                    }
                    from = dx;
                    last = paint;
                }
            }
        }
        return runs;
    }

    /**
     * What to paint at a pixel's centre, or {@code null} where nothing is drawn: the gem or disc inside
     * the ring, and on the ring the fill, its head, or the track.
     */
    @Nullable
    static Paint emblemPaint(int dx, int dy, float fill) {
        // Sampling at the pixel centre keeps the 26x26 grid symmetric about the hub.
        double px = dx + 0.5, py = dy + 0.5;
        double radius = Math.hypot(px, py);
        if (radius >= RING_OUTER) {
            return null;
        }
        if (radius < RING_INNER) {
            Paint gem = gemPaint(dx, dy);
            return gem != null ? gem : Paint.DISC;
        }
        // With no fill the whole ring is track, without computing the angle.
        if (fill <= 0) {
            return Paint.TRACK;
        }
        // Clockwise from 12 o'clock: straight above the hub is zero, and eastward increases.
        double angle = Math.toDegrees(Math.atan2(px, -py));
        if (angle < 0) {
            angle += 360;
        }
        double sweep = fill * 360.0;
        if (angle >= sweep) {
            return Paint.TRACK;
        }
        // A full ring has no head. When the sweep is shorter than HEAD_DEGREES, all of the fill is
        // head.
        return fill < 1 && angle > sweep - HEAD_DEGREES ? Paint.HEAD : Paint.FILL;
    }

    /** The core gem: a regular hexagon drawn with one point up, split by a fixed light direction. */
    @Nullable
    private static Paint gemPaint(int dx, int dy) {
        double px = dx + 0.5, py = dy + 0.5;
        for (int i = 0; i < 6; i++) {
            double ax = corner(i, true), ay = corner(i, false);
            double bx = corner(i + 1, true), by = corner(i + 1, false);
            // Corners run clockwise on screen, so an inside pixel lies on the non-negative side of
            // every edge. Points exactly on an edge count as inside.
            if ((bx - ax) * (py - ay) - (by - ay) * (px - ax) < 0) {
                return null;
            }
        }
        if (dx == -4 && dy == -4) {
            return Paint.GEM_GLINT;
        }
        // The light comes from the upper left and faces that way.
        return px + py < -GEM_RADIUS * 0.55 ? Paint.GEM_LIGHT : Paint.GEM_BODY;
    }

    private static double corner(int i, boolean x) {
        // The i % 6 lets corner 6 wrap back to corner 0 at (0, -8). Corner 1 is about (6.93, -4).
        double angle = Math.toRadians(60 * (i % 6));
        return x ? Math.sin(angle) * GEM_RADIUS : -Math.cos(angle) * GEM_RADIUS;
    }

    static Gauge gauge(boolean charging, boolean exploding, int stacks, GearDisplay display,
                       long gameTime, long chargeStart, long explosionUntil, int resetSeconds) {
        if (exploding) {
            // Explosion is checked before charging, so it wins when both are set.
            long remaining = explosionUntil - gameTime;
            return new Gauge(Ring.EXPLOSION,
                    fraction(remaining, display.explosionTicks()), seconds(remaining));
        }
        if (charging) {
            // At the cap the ring is full and shows no number.
            if (stacks >= display.maxStacks()) {
                return new Gauge(Ring.AT_CAP, 1, null);
            }
            long elapsed = gameTime - chargeStart;
            return new Gauge(Ring.CHARGING,
                    fraction(elapsed, display.intervalTicks()), seconds(display.intervalTicks() - elapsed));
        }
        if (resetSeconds > 0) {
            // Cooldown fill is the share of the reset time still left, shown in whole seconds.
            return new Gauge(Ring.COOLDOWN, fraction(resetSeconds, display.resetSeconds()), resetSeconds);
        }
        return new Gauge(Ring.IDLE, 0, null);
    }

    private static int seconds(long ticks) {
        // Rounds up at 20 ticks per second, so 1 tick shows 1 and 21 ticks show 2. Zero or
        // negative ticks give 0.
        return (int) Math.max(0, (ticks + 19) / 20);
    }
}
