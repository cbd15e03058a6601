/*
 * Packs the Boosted Gear's display values into one record, which the server computes from mastery,
 * skill state and config and writes under "display" in the skill tag for the client HUD to read.
 * compute builds a fresh snapshot, and compare tells the caller whether the form advanced,
 * something else differs, or nothing changed. write replaces the stored compound and marks the
 * instance dirty. read falls back to DEFAULTS when the compound is missing, and field by field
 * when a key is missing or has the wrong type. The with methods copy the record with one field
 * replaced.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * The Boosted Gear's display-facing values as one snapshot, stored in the skill tag under
 * {@link #KEY}. The config is the server's, so the client HUD reads its values from here. Missing
 * fields fall back to {@link #DEFAULTS}.
 */
public record GearDisplay(GearForm form, int maxStacks, int intervalTicks, int explosionTicks,
                          int resetSeconds, int baseMastery, int maxMastery, boolean awakened,
                          boolean bargained, boolean earlyArmour, int breakerSeconds,
                          int shortEndSeconds, int earlyIntervalTicks, int dragonIntervalTicks,
                          int extraStacks, int primeTicks, int smasherChargeTicks, int lockTicks) {

    /** What {@link #read} yields when no snapshot (or no such field) has been written yet. */
    public static final GearDisplay DEFAULTS = new GearDisplay(GearForm.INITIAL, 2, 200, 300, 30,
            400, 1000, false, false, false, 180, 90, 100, 20, 2, 1200, 334, 12000);

    /** How a freshly computed snapshot differs from the stored one. */
    public enum Change { NONE, EVOLVED, CHANGED }

    /**
     * Name of the compound inside the skill tag; the keys below live inside that compound.
     */
    static final String KEY = "display";
    static final String FORM = "form";
    static final String MAX_STACKS = "maxStacks";
    static final String INTERVAL_TICKS = "intervalTicks";
    static final String EXPLOSION_TICKS = "explosionTicks";
    static final String RESET_SECONDS = "resetSeconds";
    static final String BASE_MASTERY = "baseMastery";
    static final String MAX_MASTERY = "maxMastery";
    static final String AWAKENED = "awakened";
    static final String BARGAINED = "bargained";
    static final String EARLY_ARMOUR = "earlyArmour";
    static final String BREAKER_SECONDS = "breakerSeconds";
    static final String SHORT_END_SECONDS = "shortEndSeconds";
    static final String EARLY_INTERVAL_TICKS = "earlyIntervalTicks";
    static final String DRAGON_INTERVAL_TICKS = "dragonIntervalTicks";
    static final String EXTRA_STACKS = "extraStacks";
    static final String PRIME_TICKS = "primeTicks";
    static final String SMASHER_CHARGE_TICKS = "smasherChargeTicks";
    static final String LOCK_TICKS = "lockTicks";

    /** The form and timings alone; the state flags are off and the rest are the defaults. */
    public GearDisplay(GearForm form, int maxStacks, int intervalTicks, int explosionTicks,
                       int resetSeconds, int baseMastery, int maxMastery) {
        // Reads DEFAULTS fields; DEFAULTS itself is built with the canonical constructor, so there
        // is no circular dependence.
        this(form, maxStacks, intervalTicks, explosionTicks, resetSeconds, baseMastery, maxMastery,
                false, false, false, DEFAULTS.breakerSeconds, DEFAULTS.shortEndSeconds,
                DEFAULTS.earlyIntervalTicks, DEFAULTS.dragonIntervalTicks, DEFAULTS.extraStacks,
                DEFAULTS.primeTicks, DEFAULTS.smasherChargeTicks, DEFAULTS.lockTicks);
    }

    /** Builds the snapshot from live mastery, state and config. */
    public static GearDisplay compute(ManasSkillInstance instance) {
        int maxMastery = instance.getMaxMastery();
        int percent = DxDConfig.baseFormMasteryPercent();
        // The form comes from current mastery against max mastery and the configured Base-form
        // percent.
        GearForm form = GearForm.of(instance.getMastery(), maxMastery, percent);
        // early picks the armour's maximum duration through BreakerMath, choosing between the
        // normal and bargain limits.
        boolean early = BargainState.early(instance);
        // The stack cap is the config maximum as limited by the form. Prime seconds become ticks
        // (×20) and lock minutes become ticks (×1200): 10 minutes gives 12000, and 60 seconds
        // gives 1200.
        return new GearDisplay(form, form.stackCap(DxDConfig.maxStacks()), DxDConfig.boostIntervalTicks(),
                DxDConfig.explosionDurationTicks(), DxDConfig.resetCooldownSeconds(),
                // Rounded up, so a mastery at this value is already the Base form.
                (int) Math.ceil(GearForm.baseThreshold(maxMastery, percent)), maxMastery,
                BreakerState.awakened(instance), BargainState.bargained(instance), early,
                BreakerMath.maxSeconds(early, DxDConfig.breakerMaxSeconds(), DxDConfig.bargainMaxSeconds()),
                DxDConfig.breakerShortEndSeconds(), DxDConfig.bargainBoostIntervalTicks(),
                DxDConfig.juggernautStackIntervalTicks(), DxDConfig.juggernautExtraStacks(),
                DxDConfig.juggernautPrimeSeconds() * 20, DxDConfig.smasherChargeTicks(),
                DxDConfig.juggernautLockMinutes() * 1200);
    }

    /** Whether a snapshot has been written. */
    public static boolean present(ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        // A non-compound value under the key counts as no snapshot.
        return tag != null && tag.contains(KEY, Tag.TAG_COMPOUND);
    }

    /** Reads the skill's snapshot, or {@link #DEFAULTS} while none has been written yet. */
    public static GearDisplay read(ManasSkillInstance instance) {
        // getTag may be null; the overload returns DEFAULTS in that case.
        return read(instance.getTag());
    }

    /** {@code stored} is null when nothing was written yet, which counts as a change. */
    public static Change compare(@Nullable GearDisplay stored, GearDisplay computed) {
        // With nothing stored yet, the caller always writes.
        if (stored == null) return Change.CHANGED;
        // A higher form ordinal wins as EVOLVED even when other fields also differ; a lower form
        // falls through to the equality check and gives CHANGED.
        if (computed.form.ordinal() > stored.form.ordinal()) return Change.EVOLVED;
        // The record's equals compares all eighteen components, so any config or flag change gives
        // CHANGED.
        return computed.equals(stored) ? Change.NONE : Change.CHANGED;
    }

    /** Whether the shown form opens {@code mode}. */
    public boolean unlocks(int mode) {
        // Uses the snapshot's own awakened and bargained flags, so the client decides without
        // server state.
        return form.unlocks(mode, awakened, bargained);
    }

    public GearDisplay withIntervalTicks(int ticks) {
        // Copies every field except the interval.
        return new GearDisplay(form, maxStacks, ticks, explosionTicks, resetSeconds, baseMastery,
                maxMastery, awakened, bargained, earlyArmour, breakerSeconds, shortEndSeconds,
                earlyIntervalTicks, dragonIntervalTicks, extraStacks, primeTicks, smasherChargeTicks, lockTicks);
    }

    public GearDisplay withMaxStacks(int stacks) {
        // Copies every field except the stack cap.
        return new GearDisplay(form, stacks, intervalTicks, explosionTicks, resetSeconds, baseMastery,
                maxMastery, awakened, bargained, earlyArmour, breakerSeconds, shortEndSeconds,
                earlyIntervalTicks, dragonIntervalTicks, extraStacks, primeTicks, smasherChargeTicks, lockTicks);
    }

    /** Writes the snapshot onto the skill and marks it dirty. */
    public void write(ManasSkillInstance instance) {
        // getOrCreateTag lets the first write succeed on an instance that has no tag yet.
        write(instance.getOrCreateTag());
        instance.markDirty();
    }

    static GearDisplay read(@Nullable CompoundTag skillTag) {
        // No compound means every field is the default.
        if (skillTag == null || !skillTag.contains(KEY, Tag.TAG_COMPOUND)) return DEFAULTS;
        CompoundTag tag = skillTag.getCompound(KEY);
        GearForm form = DEFAULTS.form;
        // An unknown or missing form id matches nothing and leaves the default form.
        for (GearForm f : GearForm.values()) {
            if (f.id().equals(tag.getString(FORM))) form = f;
        }
        return new GearDisplay(form,
                readInt(tag, MAX_STACKS, DEFAULTS.maxStacks),
                readInt(tag, INTERVAL_TICKS, DEFAULTS.intervalTicks),
                readInt(tag, EXPLOSION_TICKS, DEFAULTS.explosionTicks),
                readInt(tag, RESET_SECONDS, DEFAULTS.resetSeconds),
                readInt(tag, BASE_MASTERY, DEFAULTS.baseMastery),
                readInt(tag, MAX_MASTERY, DEFAULTS.maxMastery),
                readBoolean(tag, AWAKENED, DEFAULTS.awakened),
                readBoolean(tag, BARGAINED, DEFAULTS.bargained),
                readBoolean(tag, EARLY_ARMOUR, DEFAULTS.earlyArmour),
                readInt(tag, BREAKER_SECONDS, DEFAULTS.breakerSeconds),
                readInt(tag, SHORT_END_SECONDS, DEFAULTS.shortEndSeconds),
                readInt(tag, EARLY_INTERVAL_TICKS, DEFAULTS.earlyIntervalTicks),
                readInt(tag, DRAGON_INTERVAL_TICKS, DEFAULTS.dragonIntervalTicks),
                readInt(tag, EXTRA_STACKS, DEFAULTS.extraStacks),
                readInt(tag, PRIME_TICKS, DEFAULTS.primeTicks),
                readInt(tag, SMASHER_CHARGE_TICKS, DEFAULTS.smasherChargeTicks),
                readInt(tag, LOCK_TICKS, DEFAULTS.lockTicks));
    }

    private static int readInt(CompoundTag tag, String key, int fallback) {
        // A value stored under another tag type also falls back.
        return tag.contains(key, Tag.TAG_INT) ? tag.getInt(key) : fallback;
    }

    private static boolean readBoolean(CompoundTag tag, String key, boolean fallback) {
        // putBoolean stores a byte, which is why the check is for TAG_BYTE.
        return tag.contains(key, Tag.TAG_BYTE) ? tag.getBoolean(key) : fallback;
    }

    /** Replaces the snapshot compound on the skill tag. */
    void write(CompoundTag skillTag) {
        // A new compound replaces the old one whole, so no stale key survives a write.
        CompoundTag tag = new CompoundTag();
        tag.putString(FORM, form.id());
        tag.putInt(MAX_STACKS, maxStacks);
        tag.putInt(INTERVAL_TICKS, intervalTicks);
        tag.putInt(EXPLOSION_TICKS, explosionTicks);
        tag.putInt(RESET_SECONDS, resetSeconds);
        tag.putInt(BASE_MASTERY, baseMastery);
        tag.putInt(MAX_MASTERY, maxMastery);
        tag.putBoolean(AWAKENED, awakened);
        tag.putBoolean(BARGAINED, bargained);
        tag.putBoolean(EARLY_ARMOUR, earlyArmour);
        tag.putInt(BREAKER_SECONDS, breakerSeconds);
        tag.putInt(SHORT_END_SECONDS, shortEndSeconds);
        tag.putInt(EARLY_INTERVAL_TICKS, earlyIntervalTicks);
        tag.putInt(DRAGON_INTERVAL_TICKS, dragonIntervalTicks);
        tag.putInt(EXTRA_STACKS, extraStacks);
        tag.putInt(PRIME_TICKS, primeTicks);
        tag.putInt(SMASHER_CHARGE_TICKS, smasherChargeTicks);
        tag.putInt(LOCK_TICKS, lockTicks);
        skillTag.put(KEY, tag);
    }
}
