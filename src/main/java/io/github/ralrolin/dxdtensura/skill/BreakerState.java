/*
 * Keeps the whole breaker-form state as primitive entries in one skill instance's NBT tag. Public
 * methods take the instance: reads pass getTag() to the package-private tag primitives, and writes
 * pass getOrCreateTag() and usually then call markDirty. The phase runs IDLE to COUNTDOWN through
 * startCountdown, then to TRANSFORMED through transform, and back to IDLE through cancelCountdown
 * or end. While transformed, heartbeat must keep being called with the current tick, or
 * transformed(instance, now) turns false even though the stored phase is still TRANSFORMED.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * All of the breaker-form state, stored as primitives in the skill instance's own NBT tag. Every
 * reader is scoped to the one instance passed in.
 *
 * <p>Every read is null-safe on the tag: {@code getTag()} may return null, in which case each field
 * reads as its default. Writes go through {@code getOrCreateTag()}.
 */
public final class BreakerState {
    /**
     * Each key names one entry in the instance tag. Values already saved under a key are read back
     * only while the key string stays the same.
     */
    static final String AWAKENED = "bbAwakened";
    static final String MISSES = "bbMisses";
    static final String ROLLED_FOR = "bbRolledFor";
    static final String PHASE = "bbPhase";
    static final String COUNTDOWN_START = "bbCountdownStart";
    static final String COUNTDOWN_END = "bbCountdownEnd";
    static final String ALIVE_UNTIL = "bbAliveUntil";
    static final String START_TICK = "bbStartTick";
    static final String TRAINED_TICKS = "bbTrainedTicks";
    static final String RAGE = "bbRage";
    static final String LAST_FIGHT = "bbLastFight";
    static final String BONUS_STACK = "bbBonusStack";
    static final String DRIVE_STACKS = "bbDriveStacks";
    static final String GAG_START = "bbGagStart";
    static final String GAG_GIVEN = "bbGagGiven";
    static final String BURST_NEXT = "bbBurstNext";
    static final String BURSTING = "bbBursting";
    static final String FLYING = "bbFlying";
    static final String GRANTED_FLIGHT = "bbGrantedFlight";

    /** Heartbeat window: how long a transform counts as alive after its last heartbeat, one second. */
    static final int HEARTBEAT_TICKS = 20;

    /**
     * Stored by ordinal under PHASE, so reordering these constants changes what saved tags mean. A
     * missing key reads as 0, which is IDLE.
     */
    public enum Phase { IDLE, COUNTDOWN, TRANSFORMED }

    private BreakerState() {
    }

    /**
     * Each reader passes getTag() straight through, so an instance that has never been written to
     * reads every field at its default, such as false, 0 or IDLE.
     */
    public static boolean awakened(ManasSkillInstance instance) {
        return awakened(instance.getTag());
    }

    public static int misses(ManasSkillInstance instance) {
        return misses(instance.getTag());
    }

    public static long rolledFor(ManasSkillInstance instance) {
        return rolledFor(instance.getTag());
    }

    public static Phase phase(ManasSkillInstance instance) {
        return phase(instance.getTag());
    }

    public static long countdownStart(ManasSkillInstance instance) {
        return countdownStart(instance.getTag());
    }

    public static long countdownEnd(ManasSkillInstance instance) {
        return countdownEnd(instance.getTag());
    }

    public static long startTick(ManasSkillInstance instance) {
        return startTick(instance.getTag());
    }

    public static long trainedTicks(ManasSkillInstance instance) {
        return trainedTicks(instance.getTag());
    }

    public static double rage(ManasSkillInstance instance) {
        return rage(instance.getTag());
    }

    public static long lastFight(ManasSkillInstance instance) {
        return lastFight(instance.getTag());
    }

    public static boolean bonusStack(ManasSkillInstance instance) {
        return bonusStack(instance.getTag());
    }

    public static boolean driveStacks(ManasSkillInstance instance) {
        return driveStacks(instance.getTag());
    }

    public static boolean gagBoosting(ManasSkillInstance instance) {
        return gagBoosting(instance.getTag());
    }

    public static long gagStart(ManasSkillInstance instance) {
        return gagStart(instance.getTag());
    }

    public static int gagGiven(ManasSkillInstance instance) {
        return gagGiven(instance.getTag());
    }

    public static long burstNext(ManasSkillInstance instance) {
        return burstNext(instance.getTag());
    }

    public static boolean bursting(ManasSkillInstance instance) {
        return bursting(instance.getTag());
    }

    public static boolean grantedFlight(ManasSkillInstance instance) {
        return grantedFlight(instance.getTag());
    }

    public static boolean flying(ManasSkillInstance instance) {
        return flying(instance.getTag());
    }

    /**
     * Setters write through getOrCreateTag() and then flag the instance with markDirty. Only
     * heartbeat, markFight and the three gag methods skip that flag.
     */
    public static void setFlying(ManasSkillInstance instance, boolean flying) {
        setFlying(instance.getOrCreateTag(), flying);
        instance.markDirty();
    }

    /** Alive = in the TRANSFORMED phase AND heartbeated recently. Without heartbeats the transform
     *  stops counting as alive within one heartbeat window. */
    public static boolean transformed(ManasSkillInstance instance, long now) {
        // Worked case: a heartbeat at tick 100 stores 120, so this returns true for now from 100
        // through 119 and false from 120 on.
        return transformed(instance.getTag(), now);
    }

    /** The same phase as {@link #transformed} but without the heartbeat check, for display. */
    public static boolean transformedForDisplay(ManasSkillInstance instance) {
        return transformedForDisplay(instance.getTag());
    }

    public static void awaken(ManasSkillInstance instance) {
        // Awakening also zeroes the miss count (see the tag primitive below).
        awaken(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static void addMiss(ManasSkillInstance instance) {
        addMiss(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static void setRolledFor(ManasSkillInstance instance, long explosionEndTick) {
        setRolledFor(instance.getOrCreateTag(), explosionEndTick);
        instance.markDirty();
    }

    /**
     * Only the phase and the two countdown ticks are written. Whether the countdown has run out is
     * left to callers comparing now with countdownEnd.
     */
    public static void startCountdown(ManasSkillInstance instance, long now, int ticks) {
        startCountdown(instance.getOrCreateTag(), now, ticks);
        instance.markDirty();
    }

    public static void cancelCountdown(ManasSkillInstance instance) {
        cancelCountdown(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static void transform(ManasSkillInstance instance, long now) {
        transform(instance.getOrCreateTag(), now);
        instance.markDirty();
    }

    public static void end(ManasSkillInstance instance) {
        end(instance.getOrCreateTag());
        instance.markDirty();
    }

    /** Pushes the liveness deadline forward. {@link #end} clears it. */
    public static void heartbeat(ManasSkillInstance instance, long now) {
        // No markDirty here, so this method writes the new deadline into the tag but does not flag
        // the instance as changed.
        heartbeat(instance.getOrCreateTag(), now);
    }

    /** Adds trained ticks, capped at {@code cap}. */
    public static void addTrained(ManasSkillInstance instance, long ticks, long cap) {
        addTrained(instance.getOrCreateTag(), ticks, cap);
        instance.markDirty();
    }

    /** Clamped 0..100 so a bad source can't carry it out of bounds. */
    public static void setRage(ManasSkillInstance instance, double rage) {
        setRage(instance.getOrCreateTag(), rage);
        instance.markDirty();
    }

    /**
     * Like heartbeat, this records the tick without calling markDirty.
     */
    public static void markFight(ManasSkillInstance instance, long now) {
        markFight(instance.getOrCreateTag(), now);
    }

    public static void setBonusStack(ManasSkillInstance instance, boolean bonus) {
        setBonusStack(instance.getOrCreateTag(), bonus);
        instance.markDirty();
    }

    public static void setDriveStacks(ManasSkillInstance instance, boolean drive) {
        setDriveStacks(instance.getOrCreateTag(), drive);
        instance.markDirty();
    }

    /**
     * The gag methods write the tag without calling markDirty.
     */
    public static void startGagBoosts(ManasSkillInstance instance, long now) {
        startGagBoosts(instance.getOrCreateTag(), now);
    }

    public static void setGagGiven(ManasSkillInstance instance, int given) {
        setGagGiven(instance.getOrCreateTag(), given);
    }

    public static void endGagBoosts(ManasSkillInstance instance) {
        endGagBoosts(instance.getOrCreateTag());
    }

    public static void setBurstNext(ManasSkillInstance instance, long tick) {
        setBurstNext(instance.getOrCreateTag(), tick);
        instance.markDirty();
    }

    public static void endBurst(ManasSkillInstance instance) {
        endBurst(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static void setGrantedFlight(ManasSkillInstance instance, boolean granted) {
        setGrantedFlight(instance.getOrCreateTag(), granted);
        instance.markDirty();
    }

    /** Drops the transform state and the granted-flight flag before a copy or swap. The skill keeps
     *  its trained ticks and awakened flag, so a copied breaker starts out as an idle skill. */
    public static void clearForCopy(ManasSkillInstance instance) {
        clearForCopy(instance.getOrCreateTag());
        instance.markDirty();
    }

    // ---- Tag primitives. Reads short-circuit a null tag to the field's default. ----

    static boolean awakened(@Nullable CompoundTag tag) {
        // CompoundTag returns false, 0 or 0.0 for a missing key, so the null check is the only
        // extra guard these readers need.
        return tag != null && tag.getBoolean(AWAKENED);
    }

    static int misses(@Nullable CompoundTag tag) {
        return tag == null ? 0 : tag.getInt(MISSES);
    }

    static long rolledFor(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(ROLLED_FOR);
    }

    /**
     * Example: a stored 2 gives TRANSFORMED, while a stored 5 or -1 gives IDLE instead of throwing
     * from the array index.
     */
    static Phase phase(@Nullable CompoundTag tag) {
        // Out-of-range ordinals fall back to IDLE.
        int ordinal = tag == null ? 0 : tag.getInt(PHASE);
        return ordinal < 0 || ordinal >= Phase.values().length ? Phase.IDLE : Phase.values()[ordinal];
    }

    static long countdownStart(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(COUNTDOWN_START);
    }

    static long countdownEnd(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(COUNTDOWN_END);
    }

    static long startTick(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(START_TICK);
    }

    static long trainedTicks(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(TRAINED_TICKS);
    }

    static double rage(@Nullable CompoundTag tag) {
        return tag == null ? 0.0D : tag.getDouble(RAGE);
    }

    static long lastFight(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(LAST_FIGHT);
    }

    static boolean bonusStack(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(BONUS_STACK);
    }

    static boolean driveStacks(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(DRIVE_STACKS);
    }

    static boolean gagBoosting(@Nullable CompoundTag tag) {
        // This checks whether the key is present, not its value. A boost started at tick 0 still
        // counts, and only removing the key ends it.
        return tag != null && tag.contains(GAG_START);
    }

    static long gagStart(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(GAG_START);
    }

    static int gagGiven(@Nullable CompoundTag tag) {
        return tag == null ? 0 : tag.getInt(GAG_GIVEN);
    }

    static long burstNext(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(BURST_NEXT);
    }

    static boolean bursting(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(BURSTING);
    }

    static boolean grantedFlight(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(GRANTED_FLIGHT);
    }

    static boolean flying(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(FLYING);
    }

    // ---- Derived reads. ----

    static boolean transformed(@Nullable CompoundTag tag, long now) {
        // The && order keeps this safe on a null tag: phase(null) is IDLE, so tag.getLong is never
        // reached with a null tag.
        return phase(tag) == Phase.TRANSFORMED && now < tag.getLong(ALIVE_UNTIL);
    }

    static boolean transformedForDisplay(@Nullable CompoundTag tag) {
        // Ignores ALIVE_UNTIL, so a form whose heartbeats stopped still shows as transformed here
        // until end or cancelCountdown resets the phase.
        return phase(tag) == Phase.TRANSFORMED;
    }

    // ---- Mutations. ----

    static void awaken(CompoundTag tag) {
        // Clearing MISSES here means a later addMiss counts up from 1 again.
        tag.putBoolean(AWAKENED, true);
        tag.putInt(MISSES, 0);
    }

    static void addMiss(CompoundTag tag) {
        // Reads through misses(tag), so a missing key counts as 0 and the first miss stores 1.
        tag.putInt(MISSES, misses(tag) + 1);
    }

    static void setRolledFor(CompoundTag tag, long explosionEndTick) {
        tag.putLong(ROLLED_FOR, explosionEndTick);
    }

    static void startCountdown(CompoundTag tag, long now, int ticks) {
        tag.putInt(PHASE, Phase.COUNTDOWN.ordinal());
        tag.putLong(COUNTDOWN_START, now);
        // The int tick count is widened to long before the addition. For example, now 1000 and
        // ticks 60 store an end of 1060.
        tag.putLong(COUNTDOWN_END, now + ticks);
    }

    /** Back to IDLE; the awakened flag is left untouched. */
    static void cancelCountdown(CompoundTag tag) {
        // COUNTDOWN_START and COUNTDOWN_END are left in the tag. Only the phase changes, so they
        // keep their old values until the next startCountdown.
        tag.putInt(PHASE, Phase.IDLE.ordinal());
    }

    static void transform(CompoundTag tag, long now) {
        // ALIVE_UNTIL is not written here. After end has zeroed it, transformed(now) reports false
        // until the first heartbeat after this call.
        tag.putInt(PHASE, Phase.TRANSFORMED.ordinal());
        tag.putLong(START_TICK, now);
        // Each transform starts with rage 0, no bonus stack, no drive stacks, and gag and burst
        // state cleared. This matches what end resets, so nothing carries over from an earlier
        // form.
        tag.putDouble(RAGE, 0.0D);
        tag.putBoolean(BONUS_STACK, false);
        // Removing the key rather than writing false still reads as false, because driveStacks
        // defaults a missing key to false.
        tag.remove(DRIVE_STACKS);
        endGagBoosts(tag);
        endBurst(tag);
    }

    static void end(CompoundTag tag) {
        // Awakened, misses, trained ticks, last fight and the granted-flight flag all survive end.
        // clearForCopy is the path that also drops granted flight.
        tag.putInt(PHASE, Phase.IDLE.ordinal());
        tag.putBoolean(FLYING, false);
        // A deadline of 0 makes transformed false for any non-negative now, even if the phase were
        // set back to TRANSFORMED without a new heartbeat.
        tag.putLong(ALIVE_UNTIL, 0L);
        tag.putDouble(RAGE, 0.0D);
        tag.putBoolean(BONUS_STACK, false);
        tag.remove(DRIVE_STACKS);
        endGagBoosts(tag);
        endBurst(tag);
    }

    static void heartbeat(CompoundTag tag, long now) {
        // The deadline is one window past the latest heartbeat, so callers need to heartbeat at
        // least once every HEARTBEAT_TICKS ticks to stay continuously alive.
        tag.putLong(ALIVE_UNTIL, now + HEARTBEAT_TICKS);
    }

    static void addTrained(CompoundTag tag, long ticks, long cap) {
        // Example: 950 stored plus 100 with cap 1000 stores 1000. A stored value already above the
        // cap is lowered to the cap on the next add.
        tag.putLong(TRAINED_TICKS, Math.min(cap, trainedTicks(tag) + ticks));
    }

    static void setRage(CompoundTag tag, double rage) {
        // Example: 120 stores 100, -5 stores 0, and 42.5 stores 42.5.
        tag.putDouble(RAGE, Math.max(0.0D, Math.min(100.0D, rage)));
    }

    static void markFight(CompoundTag tag, long now) {
        tag.putLong(LAST_FIGHT, now);
    }

    static void setBonusStack(CompoundTag tag, boolean bonus) {
        tag.putBoolean(BONUS_STACK, bonus);
    }

    static void setDriveStacks(CompoundTag tag, boolean drive) {
        tag.putBoolean(DRIVE_STACKS, drive);
    }

    static void startGagBoosts(CompoundTag tag, long now) {
        // Starting a boost always resets the given count to 0, so a restart does not keep the
        // earlier count.
        tag.putLong(GAG_START, now);
        tag.putInt(GAG_GIVEN, 0);
    }

    static void setGagGiven(CompoundTag tag, int given) {
        tag.putInt(GAG_GIVEN, given);
    }

    static void endGagBoosts(CompoundTag tag) {
        // Both keys are removed rather than zeroed, because gagBoosting tests only for the
        // presence of GAG_START.
        tag.remove(GAG_START);
        tag.remove(GAG_GIVEN);
    }

    static void setBurstNext(CompoundTag tag, long tick) {
        // Scheduling the next burst also turns bursting on. There is no separate setter for
        // BURSTING.
        tag.putLong(BURST_NEXT, tick);
        tag.putBoolean(BURSTING, true);
    }

    static void endBurst(CompoundTag tag) {
        // Resets both burst fields together, so bursting reads false and burstNext reads 0
        // afterwards.
        tag.putBoolean(BURSTING, false);
        tag.putLong(BURST_NEXT, 0L);
    }

    static void setGrantedFlight(CompoundTag tag, boolean granted) {
        tag.putBoolean(GRANTED_FLIGHT, granted);
    }

    static void setFlying(CompoundTag tag, boolean flying) {
        tag.putBoolean(FLYING, flying);
    }

    static void clearForCopy(CompoundTag tag) {
        // Runs the full end reset first, then clears granted flight, which end leaves alone.
        end(tag);
        tag.putBoolean(GRANTED_FLIGHT, false);
    }
}
