package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * What Ddraig has said, kept in the Boosted Gear instance's tag by line key: the once-only lines,
 * the latched warnings, the game time each other line was last said, and when the intro is due.
 */
public final class DdraigState {

    static final String ONCE = "ddOnce";
    static final String WARNED = "ddWarned";
    static final String LAST = "ddLast";
    static final String INTRO_AT = "ddIntroAt";

    private DdraigState() {
    }

    public static boolean said(ManasSkillInstance instance, DdraigLine line) {
        return flag(instance.getTag(), ONCE, line);
    }

    public static void markSaid(ManasSkillInstance instance, DdraigLine line) {
        setFlag(instance.getOrCreateTag(), ONCE, line);
        instance.markDirty();
    }

    public static boolean warned(ManasSkillInstance instance, DdraigLine line) {
        return flag(instance.getTag(), WARNED, line);
    }

    public static void markWarned(ManasSkillInstance instance, DdraigLine line) {
        setFlag(instance.getOrCreateTag(), WARNED, line);
        instance.markDirty();
    }

    /** Lets every latched warning be said again. */
    public static void clearWarnings(ManasSkillInstance instance) {
        instance.getOrCreateTag().remove(WARNED);
        instance.markDirty();
    }

    /** The game time {@code line} was last said, or {@link Long#MIN_VALUE} if never. */
    public static long lastSaid(ManasSkillInstance instance, DdraigLine line) {
        CompoundTag tag = instance.getTag();
        if (tag == null) return Long.MIN_VALUE;
        CompoundTag last = tag.getCompound(LAST);
        return last.contains(line.key(), Tag.TAG_LONG) ? last.getLong(line.key()) : Long.MIN_VALUE;
    }

    public static void markLast(ManasSkillInstance instance, DdraigLine line, long now) {
        CompoundTag tag = instance.getOrCreateTag();
        CompoundTag last = tag.getCompound(LAST);
        last.putLong(line.key(), now);
        tag.put(LAST, last);
        instance.markDirty();
    }

    /** When the intro is due, or {@link Long#MIN_VALUE} while it is not scheduled. */
    public static long introAt(ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        return tag != null && tag.contains(INTRO_AT, Tag.TAG_LONG) ? tag.getLong(INTRO_AT) : Long.MIN_VALUE;
    }

    public static void setIntroAt(ManasSkillInstance instance, long at) {
        instance.getOrCreateTag().putLong(INTRO_AT, at);
        instance.markDirty();
    }

    private static boolean flag(@Nullable CompoundTag tag, String key, DdraigLine line) {
        return tag != null && tag.getCompound(key).getBoolean(line.key());
    }

    private static void setFlag(CompoundTag tag, String key, DdraigLine line) {
        CompoundTag flags = tag.getCompound(key);
        flags.putBoolean(line.key(), true);
        tag.put(key, flags);
    }
}
