package io.github.ralrolin.dxdtensura.skill;

/**
 * The Boosted Gear's forms, in evolution order: the initial gauntlet, its Base form from the
 * configured share of max mastery, and the Boosted Gear Gift at full mastery.
 */
public enum GearForm {
    INITIAL("initial", 2),
    BASE("base", 5),
    /** The Gift's cap is the configured ceiling itself. */
    GIFT("gift", Integer.MAX_VALUE);

    private final String id;
    private final int stacks;

    GearForm(String id, int stacks) {
        this.id = id;
        this.stacks = stacks;
    }

    /** The lowercase id used in lang keys, layer, mesh and texture names. */
    public String id() {
        return id;
    }

    /** This form's stack cap under the {@code maxStacks} ceiling. */
    public int stackCap(int ceiling) {
        return Math.min(stacks, ceiling);
    }

    public static GearForm of(double mastery, int maxMastery, int basePercent) {
        if (mastery >= maxMastery) return GIFT;
        return mastery >= baseThreshold(maxMastery, basePercent) ? BASE : INITIAL;
    }

    /** The mastery where the Base form begins. */
    public static double baseThreshold(int maxMastery, int basePercent) {
        return maxMastery * basePercent / 100.0;
    }

    /** How far along toward the next form, from 0 to 1. */
    public static float progress(double mastery, int baseMastery, int maxMastery) {
        double from = mastery < baseMastery ? 0 : baseMastery;
        double to = mastery < baseMastery ? baseMastery : maxMastery;
        if (to <= from) return 1.0F;
        return (float) Math.max(0, Math.min(1, (mastery - from) / (to - from)));
    }

    /**
     * Whether this form opens {@code mode}: Boost and the gauntlet always, Dragon Shot from the
     * Base form, Transfer at the Gift, Balance Breaker once awakened or bargained. Ascalon and
     * Divide are gated elsewhere.
     */
    public boolean unlocks(int mode, boolean awakened, boolean bargained) {
        return switch (mode) {
            case BoostedGearSkill.MODE_TRANSFER -> this == GIFT;
            case BoostedGearSkill.MODE_DRAGON_SHOT -> this != INITIAL;
            case BoostedGearSkill.MODE_BALANCE_BREAKER -> awakened || bargained;
            default -> true;
        };
    }

    /** The next open mode from {@code mode}, stepping back when {@code reverse}, wrapping around. */
    public static int nextUnlockedMode(GearForm form, boolean awakened, boolean bargained,
                                       boolean ascalonAvailable, boolean divideHas, int mode,
                                       boolean reverse, int modeCount) {
        int next = mode;
        for (int i = 0; i < modeCount; i++) {
            next = Math.floorMod(next + (reverse ? -1 : 1), modeCount);
            if (form.unlocks(next, awakened, bargained)
                    && (next != BoostedGearSkill.MODE_ASCALON || ascalonAvailable)
                    && (next != BoostedGearSkill.MODE_DIVIDE || divideHas)) return next;
        }
        return mode;
    }
}
