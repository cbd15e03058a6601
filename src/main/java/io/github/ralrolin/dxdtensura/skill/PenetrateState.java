package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * Whether Penetrate has already been offered on a skill instance, stored as a
 * flag in the instance's tag (see {@link Penetrate#offer}).
 */
public final class PenetrateState {
    static final String OFFERED = "penetrateOffered";

    private PenetrateState() {}

    public static boolean offered(ManasSkillInstance instance) {
        // getTag may be null; the tag overload treats that as not offered.
        return offered(instance.getTag());
    }

    public static void setOffered(ManasSkillInstance instance, boolean offered) {
        // Creates the tag if it is missing, so the flag always has somewhere to go.
        setOffered(instance.getOrCreateTag(), offered);
        instance.markDirty();
    }

    /** drops the flag from a copied instance. */
    public static void clearForCopy(ManasSkillInstance instance) {
        clearForCopy(instance.getOrCreateTag());
        instance.markDirty();
    }

    /** a null tag was never offered. */
    static boolean offered(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(OFFERED);
    }

    static void setOffered(CompoundTag tag, boolean offered) {
        // False removes the key rather than storing false; getBoolean reads a missing key as
        // false.
        if (offered) tag.putBoolean(OFFERED, true);
        else tag.remove(OFFERED);
    }

    static void clearForCopy(CompoundTag tag) {
        tag.remove(OFFERED);
    }
}
