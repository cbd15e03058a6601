/*
 * Keeps the skill's live data as keyed entries in the NBT tag of a ManasSkillInstance. Each public
 * method that takes an instance reads through getTag, which may be null, or writes through
 * getOrCreateTag and then calls markDirty; the package-private tag workers do the actual reads and
 * writes. The phase is stored as an enum ordinal, and each mutator moves it between NONE,
 * TAKEOVER, CHANTING, PRIMED and DRAGON while resetting the keys tied to that move. Timer keys
 * hold game ticks. A few keys, when absent, read as Long.MIN_VALUE to mean "never set".
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * Juggernaut's live data, stored in the NBT tag of the learned skill instance itself.
 */
public final class JuggernautState {
    private JuggernautState() {
    }

    /**
     * Stored by ordinal, so reordering or inserting constants changes what existing saved tags
     * mean. NONE must stay first: a missing PHASE key reads as 0 and maps to NONE.
     */
    public enum Phase {
        NONE, TAKEOVER, CHANTING, PRIMED, DRAGON
    }

    /**
     * Tag key names. Values already saved under a key stay under that name, so renaming a key
     * leaves them unread.
     */
    static final String LEARNED = "jdLearned";
    static final String PHASE = "jdPhase";
    /** 1-based line of the invocation being spoken. */
    static final String LINE = "jdLine";
    /** Tick the current line started on. */
    static final String LINE_AT = "jdLineAt";
    /** Tick at which a primed invocation lapses. */
    static final String PRIMED_UNTIL = "jdPrimedUntil";
    /**
     * Tick that dragon form was entered, written by enterDragon and used to measure time spent in
     * the form.
     */
    static final String START = "jdStart";
    /** Tick dragon form ended; absent if it never has. */
    static final String ENDED_AT = "jdEndedAt";
    /**
     * The presence of this key is itself the charging flag: charging() checks contains, not the
     * stored value.
     */
    static final String CHARGE_START = "jdChargeStart";
    /**
     * When absent, this reads as Long.MIN_VALUE, below any real tick; enterDragon and endDragon
     * remove it.
     */
    static final String NEXT_STRIKE = "jdNextStrike";
    /**
     * When absent, this reads as Long.MIN_VALUE; only setNextRoar writes it, and no worker here
     * removes it.
     */
    static final String NEXT_ROAR = "jdNextRoar";
    /** Tick until which the skill is locked. */
    static final String LOCKED_UNTIL = "jdLockedUntil";
    static final String BURNING = "jdBurning";
    /**
     * Fuel as a percentage; enterDragon refills it to 100.
     */
    static final String FUEL = "jdFuel";
    static final String FUEL_SECONDS = "jdFuelSeconds";
    /**
     * Slot number passed to enterDragon and kept after dragon form ends.
     */
    static final String CLAW_SLOT = "jdClawSlot";
    static final String AFTERMATH_DUE = "jdAftermathDue";
    /**
     * Cleared, not set to false, by endDragon and clearForCopy, so it then reads false.
     */
    static final String FREE = "jdFree";

    // ── typed getters ─────────────────────────────────────────────────────────

    public static boolean learned(ManasSkillInstance instance) {
        // getTag may be null; every worker treats a null tag as defaults (false, 0, NONE or
        // Long.MIN_VALUE).
        return learned(instance.getTag());
    }

    public static Phase phase(ManasSkillInstance instance) {
        return phase(instance.getTag());
    }

    public static int line(ManasSkillInstance instance) {
        return line(instance.getTag());
    }

    public static long lineAt(ManasSkillInstance instance) {
        return lineAt(instance.getTag());
    }

    public static long primedUntil(ManasSkillInstance instance) {
        return primedUntil(instance.getTag());
    }

    public static long start(ManasSkillInstance instance) {
        return start(instance.getTag());
    }

    public static long endedAt(ManasSkillInstance instance) {
        return endedAt(instance.getTag());
    }

    public static boolean charging(ManasSkillInstance instance) {
        return charging(instance.getTag());
    }

    public static long chargeStart(ManasSkillInstance instance) {
        return chargeStart(instance.getTag());
    }

    public static long nextStrike(ManasSkillInstance instance) {
        return nextStrike(instance.getTag());
    }

    /**
     * Reads the tag inline instead of through a worker, with the same rule as nextStrike: absent
     * gives Long.MIN_VALUE.
     */
    public static long nextRoar(ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        return tag != null && tag.contains(NEXT_ROAR) ? tag.getLong(NEXT_ROAR) : Long.MIN_VALUE;
    }

    /**
     * Because both tests must pass, the lock lapses when either the stored tick passes or the
     * cooldown reaches zero, without any call to unlock.
     */
    public static boolean locked(ManasSkillInstance instance, long now) {
        // The stored lock only counts while the instance's cooldown is still running.
        return locked(instance.getTag(), now) && instance.getCoolDown(3) > 0;
    }

    /**
     * Example: stored lock 1000, now 900, cooldown 2 s gives min(1000, 900 + 40) = 940. With no
     * lock stored, the stored value reads 0, so for any non-negative now the result is 0.
     */
    public static long lockedUntil(ManasSkillInstance instance, long now) {
        // Never report a lock lasting past the remaining cooldown (seconds to ticks).
        return Math.min(lockedUntil(instance.getTag()), now + instance.getCoolDown(3) * 20L);
    }

    /**
     * Raw stored tick, without the cooldown clamp; 0 when no lock is stored.
     */
    public static long lockedUntil(ManasSkillInstance instance) {
        return lockedUntil(instance.getTag());
    }

    public static boolean burning(ManasSkillInstance instance) {
        return burning(instance.getTag());
    }

    public static int fuel(ManasSkillInstance instance) {
        return fuel(instance.getTag());
    }

    public static int fuelSeconds(ManasSkillInstance instance) {
        return fuelSeconds(instance.getTag());
    }

    public static int clawSlot(ManasSkillInstance instance) {
        return clawSlot(instance.getTag());
    }

    public static boolean aftermathDue(ManasSkillInstance instance) {
        return aftermathDue(instance.getTag());
    }

    public static boolean free(ManasSkillInstance instance) {
        return free(instance.getTag());
    }

    // ── mutators ──────────────────────────────────────────────────────────────

    public static void learn(ManasSkillInstance instance) {
        // getOrCreateTag ensures there is always a tag to write to. markDirty flags the instance
        // as changed after every mutator here except setNextStrike and setNextRoar.
        learn(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static void startChant(ManasSkillInstance instance, long now) {
        startChant(instance.getOrCreateTag(), now);
        instance.markDirty();
    }

    public static void startTakeover(ManasSkillInstance instance, long now) {
        startTakeover(instance.getOrCreateTag(), now);
        instance.markDirty();
    }

    public static void nextLine(ManasSkillInstance instance, long now) {
        nextLine(instance.getOrCreateTag(), now);
        instance.markDirty();
    }

    public static void cancelChant(ManasSkillInstance instance) {
        cancelChant(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static void prime(ManasSkillInstance instance, long until) {
        prime(instance.getOrCreateTag(), until);
        instance.markDirty();
    }

    public static void enterDragon(ManasSkillInstance instance, long now, int clawSlot) {
        enterDragon(instance.getOrCreateTag(), now, clawSlot);
        instance.markDirty();
    }

    public static void endDragon(ManasSkillInstance instance, long now) {
        endDragon(instance.getOrCreateTag(), now);
        instance.markDirty();
    }

    public static void startCharge(ManasSkillInstance instance, long now) {
        startCharge(instance.getOrCreateTag(), now);
        instance.markDirty();
    }

    public static void endCharge(ManasSkillInstance instance) {
        endCharge(instance.getOrCreateTag());
        instance.markDirty();
    }

    /** Does not mark the instance dirty. */
    public static void setNextStrike(ManasSkillInstance instance, long tick) {
        instance.getOrCreateTag().putLong(NEXT_STRIKE, tick);
    }

    /**
     * Like setNextStrike, this writes without marking the instance dirty.
     */
    public static void setNextRoar(ManasSkillInstance instance, long tick) {
        instance.getOrCreateTag().putLong(NEXT_ROAR, tick);
    }

    public static void setFuel(ManasSkillInstance instance, int percent, int seconds, boolean burning) {
        setFuel(instance.getOrCreateTag(), percent, seconds, burning);
        instance.markDirty();
    }

    public static void lock(ManasSkillInstance instance, long until) {
        lock(instance.getOrCreateTag(), until);
        instance.markDirty();
    }

    public static void unlock(ManasSkillInstance instance) {
        unlock(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static void setFree(ManasSkillInstance instance, boolean free) {
        setFree(instance.getOrCreateTag(), free);
        instance.markDirty();
    }

    /**
     * Writes the key directly rather than through a tag worker, but still marks the instance
     * dirty.
     */
    public static void setAftermathDue(ManasSkillInstance instance, boolean due) {
        instance.getOrCreateTag().putBoolean(AFTERMATH_DUE, due);
        instance.markDirty();
    }

    /**
     * Resets the transient dragon and chant state on a copied instance.
     */
    public static void clearForCopy(ManasSkillInstance instance) {
        clearForCopy(instance.getOrCreateTag());
        instance.markDirty();
    }

    // ── plain-tag workers ─────────────────────────────────────────────────────

    static boolean learned(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(LEARNED);
    }

    /**
     * A missing key reads as 0, which gives NONE. Any ordinal outside 0..4, including a negative
     * one, also falls back to NONE rather than throwing.
     */
    static Phase phase(@Nullable CompoundTag tag) {
        int ordinal = tag == null ? 0 : tag.getInt(PHASE);
        return ordinal >= 0 && ordinal < Phase.values().length ? Phase.values()[ordinal] : Phase.NONE;
    }

    static int line(@Nullable CompoundTag tag) {
        return tag == null ? 0 : tag.getInt(LINE);
    }

    static long lineAt(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(LINE_AT);
    }

    static long primedUntil(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(PRIMED_UNTIL);
    }

    static long start(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(START);
    }

    /**
     * Long.MIN_VALUE separates "never ended" from "ended at tick 0", which a plain getLong default
     * could not.
     */
    static long endedAt(@Nullable CompoundTag tag) {
        return tag != null && tag.contains(ENDED_AT) ? tag.getLong(ENDED_AT) : Long.MIN_VALUE;
    }

    /**
     * True only while the key exists; startCharge adds it, and endCharge, enterDragon, endDragon
     * and clearForCopy remove it.
     */
    static boolean charging(@Nullable CompoundTag tag) {
        return tag != null && tag.contains(CHARGE_START);
    }

    static long chargeStart(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(CHARGE_START);
    }

    static long nextStrike(@Nullable CompoundTag tag) {
        return tag != null && tag.contains(NEXT_STRIKE) ? tag.getLong(NEXT_STRIKE) : Long.MIN_VALUE;
    }

    /**
     * Uses a strict comparison: with a lock until tick 100, tick 99 is locked and tick 100 is not.
     * With no key stored, the result is always false.
     */
    static boolean locked(@Nullable CompoundTag tag, long now) {
        return tag != null && tag.contains(LOCKED_UNTIL) && now < tag.getLong(LOCKED_UNTIL);
    }

    static long lockedUntil(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(LOCKED_UNTIL);
    }

    static boolean burning(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(BURNING);
    }

    static int fuel(@Nullable CompoundTag tag) {
        return tag == null ? 0 : tag.getInt(FUEL);
    }

    static int fuelSeconds(@Nullable CompoundTag tag) {
        return tag == null ? 0 : tag.getInt(FUEL_SECONDS);
    }

    static int clawSlot(@Nullable CompoundTag tag) {
        return tag == null ? 0 : tag.getInt(CLAW_SLOT);
    }

    static boolean aftermathDue(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(AFTERMATH_DUE);
    }

    static boolean free(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(FREE);
    }

    static void learn(CompoundTag tag) {
        tag.putBoolean(LEARNED, true);
    }

    static void startChant(CompoundTag tag, long now) {
        tag.putInt(PHASE, Phase.CHANTING.ordinal());
        tag.putInt(LINE, 1);
        tag.putLong(LINE_AT, now);
    }

    /**
     * Same line reset as startChant, but sets the TAKEOVER phase.
     */
    static void startTakeover(CompoundTag tag, long now) {
        tag.putInt(PHASE, Phase.TAKEOVER.ordinal());
        tag.putInt(LINE, 1);
        tag.putLong(LINE_AT, now);
    }

    static void nextLine(CompoundTag tag, long now) {
        tag.putInt(LINE, line(tag) + 1);
        tag.putLong(LINE_AT, now);
    }

    /**
     * Resets only the phase and line. LINE_AT keeps its last value, so read it only while the
     * phase is CHANTING or TAKEOVER.
     */
    static void cancelChant(CompoundTag tag) {
        tag.putInt(PHASE, Phase.NONE.ordinal());
        tag.putInt(LINE, 0);
    }

    /**
     * Zeroes the line so a later chant starts over, and records the tick passed in as
     * PRIMED_UNTIL.
     */
    static void prime(CompoundTag tag, long until) {
        tag.putInt(PHASE, Phase.PRIMED.ordinal());
        tag.putLong(PRIMED_UNTIL, until);
        tag.putInt(LINE, 0);
    }

    /**
     * Refills fuel to 100 and turns burning off. It removes the charge and strike timers, so
     * charging() reads false and nextStrike reads Long.MIN_VALUE. ENDED_AT, FUEL_SECONDS and FREE
     * are left as they were.
     */
    static void enterDragon(CompoundTag tag, long now, int clawSlot) {
        tag.putInt(PHASE, Phase.DRAGON.ordinal());
        tag.putLong(START, now);
        tag.putInt(CLAW_SLOT, clawSlot);
        tag.putInt(LINE, 0);
        tag.putBoolean(BURNING, false);
        tag.putInt(FUEL, 100);
        tag.remove(CHARGE_START);
        tag.remove(NEXT_STRIKE);
    }

    /**
     * Records ENDED_AT, which later drives time since the form ended. Fuel, claw slot and START
     * keep their values.
     */
    static void endDragon(CompoundTag tag, long now) {
        tag.putInt(PHASE, Phase.NONE.ordinal());
        tag.putLong(ENDED_AT, now);
        tag.putBoolean(BURNING, false);
        tag.remove(CHARGE_START);
        tag.remove(NEXT_STRIKE);
        tag.remove(FREE);
    }

    static void startCharge(CompoundTag tag, long now) {
        tag.putLong(CHARGE_START, now);
    }

    static void endCharge(CompoundTag tag) {
        tag.remove(CHARGE_START);
    }

    /**
     * Writes all three fuel fields together so they never disagree after a single update.
     */
    static void setFuel(CompoundTag tag, int percent, int seconds, boolean burning) {
        tag.putInt(FUEL, percent);
        tag.putInt(FUEL_SECONDS, seconds);
        tag.putBoolean(BURNING, burning);
    }

    static void lock(CompoundTag tag, long until) {
        tag.putLong(LOCKED_UNTIL, until);
    }

    static void unlock(CompoundTag tag) {
        tag.remove(LOCKED_UNTIL);
    }

    static void setFree(CompoundTag tag, boolean free) {
        tag.putBoolean(FREE, free);
    }

    static void clearForCopy(CompoundTag tag) {
        // Unlike endDragon, this records no ENDED_AT. LEARNED, the lock, fuel and timers other
        // than CHARGE_START and NEXT_STRIKE carry over to the copy.
        tag.putInt(PHASE, Phase.NONE.ordinal());
        tag.putInt(LINE, 0);
        tag.putBoolean(BURNING, false);
        tag.putBoolean(AFTERMATH_DUE, false);
        tag.remove(CHARGE_START);
        tag.remove(NEXT_STRIKE);
        tag.remove(FREE);
    }
}
