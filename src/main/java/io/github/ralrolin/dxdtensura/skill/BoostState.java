/*
 * Stores a boost cycle in a skill instance's NBT tag. While BOOSTING is set, stacks or half steps
 * are added, and LAST_STACK_TICK times the next one. startExplosion then switches to EXPLODING,
 * with an end tick and a per-explosion hit counter, until explosionToCharging resumes charging or
 * reset clears the flags. Public methods wrap package-private tag overloads. Readers use getTag,
 * which may be null and then reads as empty, and writers use getOrCreateTag. Writes call
 * markDirty, except countExplosionHit and clampStacks, which mark dirty only when they change the
 * tag.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

public final class BoostState {

    static final String STACKS = "stacks";
    static final String BOOSTING = "boosting";
    static final String LAST_STACK_TICK = "lastStackTick";
    static final String EXPLODING = "exploding";
    static final String EXPLOSION_END_TICK = "explosionEndTick";
    static final String SUMMONED = "summoned";
    static final String EXPLOSION_HITS = "explosionHits";
    static final String HALF_STACK = "halfStack";

    private BoostState() {
    }

    public static int stacks(ManasSkillInstance instance) {
        return stacks(instance.getTag());
    }

    public static boolean boosting(ManasSkillInstance instance) {
        return boosting(instance.getTag());
    }

    public static long lastStackTick(ManasSkillInstance instance) {
        return lastStackTick(instance.getTag());
    }

    public static boolean exploding(ManasSkillInstance instance) {
        return exploding(instance.getTag());
    }

    public static long explosionEndTick(ManasSkillInstance instance) {
        return explosionEndTick(instance.getTag());
    }

    /**
     * True only while EXPLODING is set and the end tick has not yet been reached.
     */
    public static boolean explosionRunning(ManasSkillInstance instance, long gameTime) {
        return explosionRunning(instance.getTag(), gameTime);
    }

    public static boolean summoned(ManasSkillInstance instance) {
        return summoned(instance.getTag());
    }

    public static void setSummoned(ManasSkillInstance instance, boolean summoned) {
        setSummoned(instance.getOrCreateTag(), summoned);
        instance.markDirty();
    }

    /**
     * Returns false without marking dirty once the cap is reached.
     */
    public static boolean countExplosionHit(ManasSkillInstance instance, int cap) {
        boolean counted = countExplosionHit(instance.getOrCreateTag(), cap);
        if (counted) {
            instance.markDirty();
        }
        return counted;
    }

    public static boolean half(ManasSkillInstance instance) {
        return half(instance.getTag());
    }

    public static void addHalfStep(ManasSkillInstance instance, long gameTime) {
        addHalfStep(instance.getOrCreateTag(), gameTime);
        instance.markDirty();
    }

    public static void explosionToCharging(ManasSkillInstance instance, long gameTime) {
        // Clears EXPLODING and restarts the stack timer at gameTime; stacks and the half flag stay
        // as they are.
        CompoundTag tag = instance.getOrCreateTag();
        tag.putBoolean(EXPLODING, false);
        startBoosting(tag, gameTime);
        instance.markDirty();
    }

    public static void startBoosting(ManasSkillInstance instance, long gameTime) {
        startBoosting(instance.getOrCreateTag(), gameTime);
        instance.markDirty();
    }

    public static void addStack(ManasSkillInstance instance, long gameTime) {
        addStack(instance.getOrCreateTag(), gameTime);
        instance.markDirty();
    }

    public static void startExplosion(ManasSkillInstance instance, long gameTime, int durationTicks) {
        startExplosion(instance.getOrCreateTag(), gameTime, durationTicks);
        instance.markDirty();
    }

    public static void delayExplosion(ManasSkillInstance instance, long ticks) {
        CompoundTag tag = instance.getOrCreateTag();
        // Extends the stored end tick, not gameTime. With no end tick stored, it counts from 0,
        // and EXPLODING is left unchanged.
        tag.putLong(EXPLOSION_END_TICK, explosionEndTick(tag) + ticks);
        instance.markDirty();
    }

    public static void reset(ManasSkillInstance instance) {
        reset(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static void clampStacks(ManasSkillInstance instance, int maxStacks) {
        if (clampStacks(instance.getOrCreateTag(), maxStacks)) {
            instance.markDirty();
        }
    }

    static int stacks(@Nullable CompoundTag tag) {
        // A missing key reads as 0, as with CompoundTag's getters.
        return tag == null ? 0 : tag.getInt(STACKS);
    }

    static boolean boosting(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(BOOSTING);
    }

    static long lastStackTick(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(LAST_STACK_TICK);
    }

    static boolean exploding(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(EXPLODING);
    }

    static long explosionEndTick(@Nullable CompoundTag tag) {
        return tag == null ? 0L : tag.getLong(EXPLOSION_END_TICK);
    }

    static boolean half(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(HALF_STACK);
    }

    /**
     * Two calls make one full stack: stacks 2 without half goes to half set, then to stacks 3 with
     * half cleared. Both calls restart the stack timer, and no maximum is applied here.
     */
    static void addHalfStep(CompoundTag tag, long gameTime) {
        if (half(tag)) {
            tag.putBoolean(HALF_STACK, false);
            tag.putInt(STACKS, stacks(tag) + 1);
        } else {
            tag.putBoolean(HALF_STACK, true);
        }
        tag.putLong(LAST_STACK_TICK, gameTime);
    }

    static boolean summoned(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(SUMMONED);
    }

    static void setSummoned(CompoundTag tag, boolean summoned) {
        tag.putBoolean(SUMMONED, summoned);
    }

    /**
     * A cap of 0 or less never counts a hit. startExplosion resets the counter to zero.
     */
    static boolean countExplosionHit(CompoundTag tag, int cap) {
        int hits = tag.getInt(EXPLOSION_HITS);
        if (hits >= cap) {
            return false;
        }
        tag.putInt(EXPLOSION_HITS, hits + 1);
        return true;
    }

    static boolean explosionRunning(@Nullable CompoundTag tag, long gameTime) {
        return exploding(tag) && !BoostMath.explosionOver(gameTime, explosionEndTick(tag));
    }

    /**
     * EXPLODING is left untouched, which is why explosionToCharging clears it first.
     */
    static void startBoosting(CompoundTag tag, long gameTime) {
        tag.putBoolean(BOOSTING, true);
        tag.putLong(LAST_STACK_TICK, gameTime);
    }

    /**
     * No cap or half-flag change here; clampStacks lowers the count afterwards when the maximum
     * shrinks.
     */
    static void addStack(CompoundTag tag, long gameTime) {
        tag.putInt(STACKS, stacks(tag) + 1);
        tag.putLong(LAST_STACK_TICK, gameTime);
    }

    /**
     * Charging stops, and the hit counter restarts for this explosion. Stacks and the half flag
     * carry into the explosion.
     */
    static void startExplosion(CompoundTag tag, long gameTime, int durationTicks) {
        tag.putBoolean(EXPLODING, true);
        tag.putBoolean(BOOSTING, false);
        tag.putLong(EXPLOSION_END_TICK, gameTime + durationTicks);
        tag.putInt(EXPLOSION_HITS, 0);
    }

    /**
     * SUMMONED, LAST_STACK_TICK, EXPLOSION_END_TICK and EXPLOSION_HITS keep their values.
     */
    static void reset(CompoundTag tag) {
        tag.putInt(STACKS, 0);
        tag.putBoolean(HALF_STACK, false);
        tag.putBoolean(BOOSTING, false);
        tag.putBoolean(EXPLODING, false);
    }

    /**
     * Only lowers the count: 12 stacks with max 8 becomes 8 and returns true, while 5 stays and
     * returns false.
     */
    static boolean clampStacks(CompoundTag tag, int maxStacks) {
        if (stacks(tag) <= maxStacks) {
            return false;
        }
        tag.putInt(STACKS, maxStacks);
        return true;
    }
}
