package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * Divide's block in a Boosted Gear skill instance's NBT, and the typed reads and writes around it. The instance-level methods
 * mark the instance dirty after writing.
 *
 * Tag keys:
 * <ul>
 *   <li>{@code albion} (boolean): the Dividing Gear is held.</li>
 *   <li>{@code bgdPicked} (boolean): Divide is currently drawn.</li>
 *   <li>{@code bgdLife} / {@code bgdHealing} (int): percent shown by the lifespan / healing meters; compared with the tick before writing.</li>
 *   <li>{@code bgdRecent} ({@link ListTag} of compounds): per-target re-Divide cooldowns.</li>
 *   <li>{@code bgdClip} (long): the game tick after which the dragon-form line may play again.</li>
 * </ul>
 */
public final class DividingGearState {
    private DividingGearState() {}

    static final String HAS = "albion";
    /** Whether Divide is currently drawn. */
    static final String PICKED = "bgdPicked";
    /** Last-shown meter percents, compared with the tick before re-writing. */
    static final String LIFE = "bgdLife";
    static final String HEALING = "bgdHealing";
    /** Per-target re-Divide cooldown: {@code (id=<uuid>, until=<tick>)} */
    static final String RECENT = "bgdRecent";
    /** The next tick the dragon-form line may play. */
    static final String CLIP = "bgdClip";
    /**
     * Keys inside each RECENT entry.
     */
    private static final String ID = "id";
    private static final String UNTIL = "until";

    /** Cap on remembered re-Divide cooldown entries; the oldest is evicted first. */
    static final int RECENT_MAX = 16;

    // --- Instance accessors ---------------------------------------------------------------------

    public static boolean has(ManasSkillInstance boosted) { return has(boosted.getTag()); }
    /**
     * Writers use getOrCreateTag and readers use getTag, so reading never creates a tag; a null
     * tag reads as false, 0 or null.
     */
    public static void setHas(ManasSkillInstance boosted, boolean has) { setHas(boosted.getOrCreateTag(), has); boosted.markDirty(); }

    public static boolean dividePicked(ManasSkillInstance boosted) { return dividePicked(boosted.getTag()); }
    public static void setDividePicked(ManasSkillInstance boosted, boolean picked) { setDividePicked(boosted.getOrCreateTag(), picked); boosted.markDirty(); }

    public static int lifeShown(ManasSkillInstance boosted) { return lifeShown(boosted.getTag()); }
    public static int healingShown(ManasSkillInstance boosted) { return healingShown(boosted.getTag()); }
    public static void setShown(ManasSkillInstance boosted, int life, int healing) {
        setShown(boosted.getOrCreateTag(), life, healing);
        boosted.markDirty();
    }

    /** {@code target}'s re-Divide cooldown expiry tick, or {@code null} if none is remembered. */
    @Nullable
    public static Long dividedUntil(ManasSkillInstance boosted, UUID target) { return dividedUntil(boosted.getTag(), target); }

    public static void remember(ManasSkillInstance boosted, UUID target, long until) {
        remember(boosted.getOrCreateTag(), target, until);
        boosted.markDirty();
    }

    /** Drops cooldown entries whose tick is at or before {@code now}; marks dirty only if something was removed. */
    public static void expire(ManasSkillInstance boosted, long now) {
        CompoundTag tag = boosted.getTag();
        // With no tag there is nothing to expire and no dirty mark.
        if (tag != null && expire(tag, now)) boosted.markDirty();
    }

    /** The tick after which the dragon-form line may play again, or {@code null} if none is stored.
        Shared by the projectile interception and the damage hit, so both get a single line instead of one per event. */
    @Nullable
    public static Long nextClip(ManasSkillInstance boosted) { return nextClip(boosted.getTag()); }
    public static void setNextClip(ManasSkillInstance boosted, long at) { setNextClip(boosted.getOrCreateTag(), at); boosted.markDirty(); }

    /** Removes the held flag, the drawn flag, the cooldowns and the clip tick; the meter percents stay. */
    public static void clearForCopy(ManasSkillInstance boosted) {
        CompoundTag tag = boosted.getTag();
        if (tag != null) { clearForCopy(tag); boosted.markDirty(); }
    }

    // --- Tag accessors --------------------------------------------------------------------------

    static boolean has(@Nullable CompoundTag tag) {
        // A missing key reads as false.
        return tag != null && tag.getBoolean(HAS);
    }

    static void setHas(CompoundTag tag, boolean has) {
        tag.putBoolean(HAS, has);
    }

    static boolean dividePicked(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(PICKED);
    }

    static void setDividePicked(CompoundTag tag, boolean picked) {
        tag.putBoolean(PICKED, picked);
    }

    static int lifeShown(@Nullable CompoundTag tag) {
        return tag == null ? 0 : tag.getInt(LIFE);
    }

    static int healingShown(@Nullable CompoundTag tag) {
        return tag == null ? 0 : tag.getInt(HEALING);
    }

    static void setShown(CompoundTag tag, int life, int healing) {
        tag.putInt(LIFE, life);
        tag.putInt(HEALING, healing);
    }

    @Nullable
    static Long dividedUntil(@Nullable CompoundTag tag, UUID target) {
        if (tag == null) return null;
        // A missing key yields an empty list, so the loop finds nothing.
        ListTag list = tag.getList(RECENT, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Entries without a UUID are skipped, and the first match wins.
            if (entry.hasUUID(ID) && entry.getUUID(ID).equals(target)) return entry.getLong(UNTIL);
        }
        return null;
    }

    static void remember(CompoundTag tag, UUID target, long until) {
        ListTag list = tag.getList(RECENT, Tag.TAG_COMPOUND);
        // Upsert: drop any existing entry for this target, then append.
        for (int i = list.size() - 1; i >= 0; i--) {
            CompoundTag entry = list.getCompound(i);
            if (entry.hasUUID(ID) && entry.getUUID(ID).equals(target)) list.remove(i);
        }
        // Evict the oldest while at the cap.
        while (list.size() >= RECENT_MAX) list.remove(0);
        CompoundTag entry = new CompoundTag();
        entry.putUUID(ID, target);
        entry.putLong(UNTIL, until);
        list.add(entry);
        // Needed when the key was absent, because getList then returns a new list that the tag
        // doesn't hold.
        tag.put(RECENT, list);
    }

    static boolean expire(CompoundTag tag, long now) {
        // Without a list there is nothing to drop, and no empty list gets written.
        if (!tag.contains(RECENT, Tag.TAG_LIST)) return false;
        ListTag list = tag.getList(RECENT, Tag.TAG_COMPOUND);
        // The cast holds because getList filtered to compounds. An entry ending exactly at now is
        // dropped, matching the strict "divided > now" in press.
        boolean changed = list.removeIf(e -> ((CompoundTag) e).getLong(UNTIL) <= now);
        if (changed) tag.put(RECENT, list);
        return changed;
    }

    @Nullable
    static Long nextClip(@Nullable CompoundTag tag) {
        // A missing key, or one of another type, reads as null, which lets dragonClip play at
        // once.
        return tag != null && tag.contains(CLIP, Tag.TAG_LONG) ? tag.getLong(CLIP) : null;
    }

    static void setNextClip(CompoundTag tag, long at) {
        tag.putLong(CLIP, at);
    }

    static void clearForCopy(CompoundTag tag) {
        // LIFE and HEALING are left in place.
        tag.remove(HAS);
        tag.remove(PICKED);
        tag.remove(RECENT);
        tag.remove(CLIP);
    }
}
