/*
 * Keeps the caster-side Divide chain and flight flags in the skill's compound tag. Each public
 * method taking a skill instance delegates to a package-private overload on the raw tag: reads use
 * getTag, which may be null, while writes use getOrCreateTag and then markDirty so the change is
 * synced. A chain moves through startChain, then setTargetLevel on each hand-off, then either
 * capChain, which keeps the level on show, or endChain, which clears it. clearForCopy wipes the
 * chain plus the absorbed attack and flight flags but leaves SUMMONED in place.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * Typed access to the caster-side Divide chain fields on the skill tag, so the keys are never
 * repeated inline.
 * <p>
 * Every absent key has a fixed default, so callers passing a {@code null} tag get safe defaults.
 */
public final class DivideState {

    static final String SUMMONED = "summoned";
    /**
     * Stored with putUUID and checked with hasUUID, while endChain's guard only tests whether the
     * key is present.
     */
    static final String TARGET = "ddTarget";
    /** The target's entity id, cleared together with the chain. */
    static final String TARGET_ID = "ddTargetId";
    static final String TARGET_LEVEL = "ddTargetLevel";
    static final String NEXT_AT = "ddNextAt";
    static final String ABSORBED = "ddAbsorbed";
    static final String FLIGHT_GRANTED = "ddFlightGranted";
    static final String FLIGHT_WARNED = "ddFlightWarned";
    static final String FLYING = "ddFlying";
    /** Game time until which a capped chain stays shown. */
    static final String SHOWN_UNTIL = "ddShownUntil";

    private DivideState() {
    }

    public static boolean summoned(ManasSkillInstance instance) {
        return summoned(instance.getTag());
    }

    public static void setSummoned(ManasSkillInstance instance, boolean summoned) {
        setSummoned(instance.getOrCreateTag(), summoned);
        instance.markDirty();
    }

    @Nullable
    public static UUID target(ManasSkillInstance instance) {
        return target(instance.getTag());
    }

    /**
     * Yields -1 when no entity id is stored, which callers can tell apart from any real id written
     * by startChain.
     */
    public static int targetId(ManasSkillInstance instance) {
        return targetId(instance.getTag());
    }

    public static int targetLevel(ManasSkillInstance instance) {
        return targetLevel(instance.getTag());
    }

    /**
     * An absent schedule reads as Long.MIN_VALUE, so DivideMath.due(worldTime, nextAt) is true for
     * any world time and DivideMath.secondsLeft returns 0.
     */
    public static long nextAt(ManasSkillInstance instance) {
        return nextAt(instance.getTag());
    }

    public static void startChain(ManasSkillInstance instance, UUID target, int entityId,
                                  int level, long nextAt) {
        startChain(instance.getOrCreateTag(), target, entityId, level, nextAt);
        instance.markDirty();
    }

    public static void setTargetLevel(ManasSkillInstance instance, int level, long nextAt) {
        setTargetLevel(instance.getOrCreateTag(), level, nextAt);
        instance.markDirty();
    }

    /**
     * Returns early without marking the skill dirty when neither target key is there. After
     * capChain, TARGET is gone but TARGET_ID stays, so this guard still passes and the capped
     * level and SHOWN_UNTIL get cleared.
     */
    public static void endChain(ManasSkillInstance instance) {
        if (instance.getTag() == null
                || (!instance.getTag().contains(TARGET) && !instance.getTag().contains(TARGET_ID))) {
            return;
        }
        endChain(instance.getTag());
        instance.markDirty();
    }

    /**
     * Turns a running chain into a capped one that stays displayed until shownUntil; see the tag
     * overload for which keys survive.
     */
    public static void capChain(ManasSkillInstance instance, int level, long shownUntil) {
        capChain(instance.getOrCreateTag(), level, shownUntil);
        instance.markDirty();
    }

    public static long shownUntil(ManasSkillInstance instance) {
        return shownUntil(instance.getTag());
    }

    public static double absorbed(ManasSkillInstance instance) {
        return absorbed(instance.getTag());
    }

    public static void setAbsorbed(ManasSkillInstance instance, double absorbed) {
        setAbsorbed(instance.getOrCreateTag(), absorbed);
        instance.markDirty();
    }

    public static boolean flightGranted(ManasSkillInstance instance) {
        return flightGranted(instance.getTag());
    }

    public static void setFlightGranted(ManasSkillInstance instance, boolean granted) {
        setFlightGranted(instance.getOrCreateTag(), granted);
        instance.markDirty();
    }

    public static boolean flightWarned(ManasSkillInstance instance) {
        return flightWarned(instance.getTag());
    }

    public static void setFlightWarned(ManasSkillInstance instance, boolean warned) {
        setFlightWarned(instance.getOrCreateTag(), warned);
        instance.markDirty();
    }

    public static boolean flying(ManasSkillInstance instance) {
        return flying(instance.getTag());
    }

    public static void setFlying(ManasSkillInstance instance, boolean flying) {
        setFlying(instance.getOrCreateTag(), flying);
        instance.markDirty();
    }

    /**
     * Drops the chain and the per-host fields, so a copy inherits none of them.
     */
    public static void clearForCopy(ManasSkillInstance instance) {
        // A null tag holds nothing to clear, so no tag is created and nothing is marked dirty.
        if (instance.getTag() == null) return;
        clearForCopy(instance.getTag());
        instance.markDirty();
    }

    static boolean summoned(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(SUMMONED);
    }

    static void setSummoned(CompoundTag tag, boolean summoned) {
        tag.putBoolean(SUMMONED, summoned);
    }

    @Nullable
    static UUID target(@Nullable CompoundTag tag) {
        return tag != null && tag.hasUUID(TARGET) ? tag.getUUID(TARGET) : null;
    }

    static int targetId(@Nullable CompoundTag tag) {
        return tag != null && tag.contains(TARGET_ID, Tag.TAG_INT) ? tag.getInt(TARGET_ID) : -1;
    }

    static int targetLevel(@Nullable CompoundTag tag) {
        // getInt returns 0 for a missing key, and level 0 is what DivideMath.factor treats as a
        // fresh target, giving factor 1.
        return tag != null ? tag.getInt(TARGET_LEVEL) : 0;
    }

    static long nextAt(@Nullable CompoundTag tag) {
        return tag != null && tag.contains(NEXT_AT, Tag.TAG_LONG) ? tag.getLong(NEXT_AT) : Long.MIN_VALUE;
    }

    static void startChain(CompoundTag tag, UUID target, int entityId, int level, long nextAt) {
        // a fresh chain never inherits a capped countdown still lapsing from the last one
        tag.remove(SHOWN_UNTIL);
        tag.putUUID(TARGET, target);
        tag.putInt(TARGET_ID, entityId);
        // Goes through setTargetLevel so the level and NEXT_AT are always written as a pair.
        setTargetLevel(tag, level, nextAt);
    }

    static void setTargetLevel(CompoundTag tag, int level, long nextAt) {
        tag.putInt(TARGET_LEVEL, level);
        tag.putLong(NEXT_AT, nextAt);
    }

    static void endChain(CompoundTag tag) {
        tag.remove(TARGET);
        tag.remove(TARGET_ID);
        tag.remove(TARGET_LEVEL);
        tag.remove(NEXT_AT);
        tag.remove(SHOWN_UNTIL);
    }

    /**
     * Caps the chain: drops the target and the schedule, keeps the level and records until when
     * it stays shown.
     */
    static void capChain(CompoundTag tag, int level, long shownUntil) {
        // TARGET_ID is left in place on purpose of the code path here: targetId keeps returning
        // the capped target's entity id until endChain or startChain runs.
        tag.remove(TARGET);
        tag.remove(NEXT_AT);
        tag.putInt(TARGET_LEVEL, level);
        tag.putLong(SHOWN_UNTIL, shownUntil);
    }

    static long shownUntil(@Nullable CompoundTag tag) {
        // Long.MIN_VALUE when absent, so any comparison of the current game time against it finds
        // the display window already over.
        return tag != null && tag.contains(SHOWN_UNTIL, Tag.TAG_LONG)
                ? tag.getLong(SHOWN_UNTIL) : Long.MIN_VALUE;
    }

    static double absorbed(@Nullable CompoundTag tag) {
        return tag != null ? tag.getDouble(ABSORBED) : 0D;
    }

    static void setAbsorbed(CompoundTag tag, double absorbed) {
        // Zero or negative values are stored as absence; absorbed then reads 0 through getDouble's
        // default. For example, setAbsorbed(tag, -2.5) removes the key and absorbed returns 0, not
        // -2.5.
        if (absorbed > 0D) {
            tag.putDouble(ABSORBED, absorbed);
        } else {
            tag.remove(ABSORBED);
        }
    }

    static boolean flightGranted(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(FLIGHT_GRANTED);
    }

    static void setFlightGranted(CompoundTag tag, boolean granted) {
        tag.putBoolean(FLIGHT_GRANTED, granted);
    }

    static boolean flightWarned(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(FLIGHT_WARNED);
    }

    static void setFlightWarned(CompoundTag tag, boolean warned) {
        tag.putBoolean(FLIGHT_WARNED, warned);
    }

    static boolean flying(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(FLYING);
    }

    static void setFlying(CompoundTag tag, boolean flying) {
        tag.putBoolean(FLYING, flying);
    }

    /**
     * Clears the chain via {@link #endChain} first, then the absorbed attack and the flight fields.
     */
    static void clearForCopy(CompoundTag tag) {
        // endChain already removes TARGET, TARGET_ID, TARGET_LEVEL, NEXT_AT and SHOWN_UNTIL, so
        // only the non-chain fields need removing here.
        endChain(tag);
        tag.remove(ABSORBED);
        tag.remove(FLIGHT_GRANTED);
        tag.remove(FLIGHT_WARNED);
        tag.remove(FLYING);
    }
}
