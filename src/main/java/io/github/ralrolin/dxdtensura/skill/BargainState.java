/*
 * Tracks a bargain in a skill instance's NBT tag: whether it was made, a timed offer window, and
 * when the offer was last refused. Each public method takes the skill instance and calls a
 * package-private overload that works on the raw tag. Readers use getTag, which may be null, and
 * the overloads treat a null tag as empty. Writers use getOrCreateTag and then markDirty.
 * openOffer stores a start and a deadline, closeOffer removes both, and markRefused's timestamp
 * feeds retryDue.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

public final class BargainState {

    /**
     * Keys inside the skill's tag; OPEN_UNTIL and OPENED_AT are always written and removed
     * together.
     */
    static final String BARGAINED = "bargained";
    static final String OPEN_UNTIL = "bargainOpenUntil";
    static final String OPENED_AT = "bargainOpenedAt";
    static final String REFUSED_AT = "bargainRefusedAt";

    private BargainState() {
    }

    public static boolean bargained(ManasSkillInstance instance) {
        return bargained(instance.getTag());
    }

    public static void makeBargain(ManasSkillInstance instance) {
        makeBargain(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static boolean early(ManasSkillInstance instance) {
        return early(instance.getTag());
    }

    public static boolean open(ManasSkillInstance instance, long now) {
        return open(instance.getTag(), now);
    }

    public static boolean pending(ManasSkillInstance instance) {
        return pending(instance.getTag());
    }

    public static long openedAt(ManasSkillInstance instance) {
        return openedAt(instance.getTag());
    }

    public static void openOffer(ManasSkillInstance instance, long now, int ticks) {
        openOffer(instance.getOrCreateTag(), now, ticks);
        instance.markDirty();
    }

    public static void closeOffer(ManasSkillInstance instance) {
        closeOffer(instance.getOrCreateTag());
        instance.markDirty();
    }

    public static long refusedAt(ManasSkillInstance instance) {
        return refusedAt(instance.getTag());
    }

    public static void markRefused(ManasSkillInstance instance, long now) {
        markRefused(instance.getOrCreateTag(), now);
        instance.markDirty();
    }

    /**
     * The Long.MIN_VALUE check must come first, because now minus Long.MIN_VALUE would overflow.
     * Seconds become ticks at 20 per second: refused at 1000 with retrySeconds 30 is due from tick
     * 1600.
     */
    public static boolean retryDue(long refusedAt, long now, int retrySeconds) {
        return refusedAt == Long.MIN_VALUE || now - refusedAt >= retrySeconds * 20L;
    }

    static long refusedAt(@Nullable CompoundTag tag) {
        // A missing key or a key of another type both read as never refused.
        return tag != null && tag.contains(REFUSED_AT, Tag.TAG_LONG) ? tag.getLong(REFUSED_AT) : Long.MIN_VALUE;
    }

    static void markRefused(CompoundTag tag, long now) {
        tag.putLong(REFUSED_AT, now);
    }

    static boolean bargained(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(BARGAINED);
    }

    static void makeBargain(CompoundTag tag) {
        tag.putBoolean(BARGAINED, true);
    }

    static boolean early(@Nullable CompoundTag tag) {
        // Early means bargained while BreakerState.awakened is false for the same tag.
        return bargained(tag) && !BreakerState.awakened(tag);
    }

    /**
     * Stays true after the deadline passes, until closeOffer runs, so pending but not open marks
     * an expired offer that was never closed.
     */
    static boolean pending(@Nullable CompoundTag tag) {
        return tag != null && tag.contains(OPEN_UNTIL, Tag.TAG_LONG);
    }

    static boolean open(@Nullable CompoundTag tag, long now) {
        // The tag is non-null here because pending already returned true.
        return pending(tag) && now < tag.getLong(OPEN_UNTIL);
    }

    static long openedAt(@Nullable CompoundTag tag) {
        // Reads 0 both with no tag and with no OPENED_AT key.
        return tag == null ? 0L : tag.getLong(OPENED_AT);
    }

    static void openOffer(CompoundTag tag, long now, int ticks) {
        tag.putLong(OPENED_AT, now);
        // The window is half-open: now 500 with ticks 200 is open for 500 through 699.
        tag.putLong(OPEN_UNTIL, now + ticks);
    }

    static void closeOffer(CompoundTag tag) {
        tag.remove(OPEN_UNTIL);
        tag.remove(OPENED_AT);
    }
}
