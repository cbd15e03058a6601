package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * The cutscene a gear is playing, kept in its instance's tag so clients see it: the kind, when it
 * started, whether it is free and whether its climax has run; and which films have been seen, the
 * armour's ({@code juggernaut} false) and the Drive's.
 */
public final class CutsceneState {

    static final String KIND = "csKind";
    static final String STARTED = "csStarted";
    static final String FREE = "csFree";
    static final String CLIMAX_DONE = "csClimaxDone";
    static final String SEEN_ARMOUR = "csSeenArmour";
    static final String SEEN_DRIVE = "csSeenDrive";

    private CutsceneState() {
    }

    @Nullable
    public static CutsceneMath.Kind running(ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        if (tag == null || !tag.contains(KIND)) return null;
        for (CutsceneMath.Kind kind : CutsceneMath.Kind.values()) {
            if (kind.name().equals(tag.getString(KIND))) return kind;
        }
        return null;
    }

    public static long started(ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        return tag == null ? 0L : tag.getLong(STARTED);
    }

    /** Records a new run, replacing any other; its climax has not run yet. */
    public static void start(ManasSkillInstance instance, CutsceneMath.Kind kind, long startedAt, boolean free) {
        CompoundTag tag = instance.getOrCreateTag();
        tag.putString(KIND, kind.name());
        tag.putLong(STARTED, startedAt);
        tag.putBoolean(FREE, free);
        tag.putBoolean(CLIMAX_DONE, false);
        instance.markDirty();
    }

    static boolean free(ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        return tag != null && tag.getBoolean(FREE);
    }

    static boolean climaxDone(ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        return tag != null && tag.getBoolean(CLIMAX_DONE);
    }

    public static void markClimaxDone(ManasSkillInstance instance) {
        instance.getOrCreateTag().putBoolean(CLIMAX_DONE, true);
        instance.markDirty();
    }

    public static boolean seen(ManasSkillInstance instance, boolean juggernaut) {
        CompoundTag tag = instance.getTag();
        return tag != null && tag.getBoolean(juggernaut ? SEEN_DRIVE : SEEN_ARMOUR);
    }

    public static void markSeen(ManasSkillInstance instance, boolean juggernaut) {
        instance.getOrCreateTag().putBoolean(juggernaut ? SEEN_DRIVE : SEEN_ARMOUR, true);
        instance.markDirty();
    }

    public static void seenAll(ManasSkillInstance instance) {
        markSeen(instance, false);
        markSeen(instance, true);
    }

    /** Drops the run; the seen marks stay. */
    public static void clear(ManasSkillInstance instance) {
        CompoundTag tag = instance.getOrCreateTag();
        tag.remove(KIND);
        tag.remove(STARTED);
        tag.remove(FREE);
        tag.remove(CLIMAX_DONE);
        instance.markDirty();
    }
}
