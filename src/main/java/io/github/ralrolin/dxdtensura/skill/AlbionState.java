/*
 * Public methods take the skill instance: reads go through getTag, which may be null, and writes
 * go through getOrCreateTag followed by markDirty. The package-private overloads do the actual
 * work on a raw CompoundTag.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * Which of Albion's lines have been said, kept in the Divine Dividing instance's tag: once-only lines as bits of an
 * int, the others as the game time they were last said.
 */
public final class AlbionState {

    static final String ONCE = "alOnce";
    static final String LAST = "alLast";

    private AlbionState() {
    }

    public static boolean said(ManasSkillInstance instance, AlbionLine line) {
        return said(instance.getTag(), line);
    }

    public static void markSaid(ManasSkillInstance instance, AlbionLine line) {
        markSaid(instance.getOrCreateTag(), line);
        instance.markDirty();
    }

    public static long lastSaid(ManasSkillInstance instance, AlbionLine line) {
        return lastSaid(instance.getTag(), line);
    }

    public static void markLast(ManasSkillInstance instance, AlbionLine line, long now) {
        markLast(instance.getOrCreateTag(), line, now);
        instance.markDirty();
    }

    static boolean said(@Nullable CompoundTag tag, AlbionLine line) {
        // A missing int reads as 0, so nothing counts as said; DIVIDE (ordinal 1) tests mask 2.
        return tag != null && (tag.getInt(ONCE) & (1 << line.ordinal())) != 0;
    }

    static void markSaid(CompoundTag tag, AlbionLine line) {
        // OR keeps earlier bits; after INTRO (ordinal 0, bit 1) and CAP (ordinal 4, bit 16) the
        // int is 17.
        tag.putInt(ONCE, tag.getInt(ONCE) | (1 << line.ordinal()));
    }

    static long lastSaid(@Nullable CompoundTag tag, AlbionLine line) {
        if (tag == null) {
            // A line never said reports Long.MIN_VALUE, the earliest possible time.
            return Long.MIN_VALUE;
        }

        // getCompound yields an empty compound when the key is absent, so no null check is needed.
        CompoundTag last = tag.getCompound(LAST);
        return last.contains(line.key(), Tag.TAG_LONG) ? last.getLong(line.key()) : Long.MIN_VALUE;
    }

    static void markLast(CompoundTag tag, AlbionLine line, long now) {
        CompoundTag last = tag.getCompound(LAST);
        last.putLong(line.key(), now);
        // Put back because when LAST was absent, getCompound returned a compound not yet attached
        // to the tag.
        tag.put(LAST, last);
    }
}
