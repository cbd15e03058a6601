package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * The Divine Dividing Balance Breaker's own state on the skill tag: the strain gauge, its warn
 * latch, and the attacker the crisis trial last rolled for.
 */
public final class DivineBreakerState {
    static final String STRAIN = "dbbStrain";
    /** Latch so the strain-warning alert does not re-fire every push — cleared when strain vents below the line. */
    static final String WARNED = "dbbStrainWarned";
    /** UUID of the attacker whose bite we last rolled the crisis trial against — so a held foe costs ONE roll. */
    static final String ROLLED_FOR = "dbbRolledFor";

    private DivineBreakerState() {
    }

    // -------- The strain gauge --------

    public static double strain(ManasSkillInstance instance) {
        return strain(instance.getTag());
    }

    public static void setStrain(ManasSkillInstance instance, double strain) {
        // Writes create the tag when it is absent, then mark the instance dirty.
        setStrain(instance.getOrCreateTag(), strain);
        instance.markDirty();
    }

    public static boolean warned(ManasSkillInstance instance) {
        return warned(instance.getTag());
    }

    public static void setWarned(ManasSkillInstance instance, boolean warned) {
        setWarned(instance.getOrCreateTag(), warned);
        instance.markDirty();
    }

    // -------- The crisis trial's roll ledger --------

    /** The attacker the breaker last rolled for, or null if none. */
    @Nullable
    public static UUID rolledFor(ManasSkillInstance instance) {
        return rolledFor(instance.getTag());
    }

    /** Stamp the attacker the breaker just rolled for. */
    public static void setRolledFor(ManasSkillInstance instance, UUID attacker) {
        // Overwrites the previous attacker; only one is remembered at a time.
        setRolledFor(instance.getOrCreateTag(), attacker);
        instance.markDirty();
    }

    /** Drop the one-roll-per-attacker ledger. */
    public static void forgetRoll(ManasSkillInstance instance) {
        // Marks dirty only when there was something to remove.
        if (instance.getTag() != null && instance.getTag().contains(ROLLED_FOR)) {
            instance.getTag().remove(ROLLED_FOR);
            instance.markDirty();
        }
    }

    /** Reset strain + warn latch. */
    public static void clear(ManasSkillInstance instance) {
        clear(instance.getOrCreateTag());
        instance.markDirty();
    }

    // -------- Pure tag helpers --------

    static double strain(@Nullable CompoundTag tag) {
        // An instance with no tag reads as an empty gauge, unwarned and with no roll.
        return tag == null ? 0.0 : tag.getDouble(STRAIN);
    }

    static void setStrain(CompoundTag tag, double strain) {
        // Stored clamped at 0, so the gauge never reads back negative.
        tag.putDouble(STRAIN, Math.max(0.0, strain));
    }

    static boolean warned(@Nullable CompoundTag tag) {
        return tag != null && tag.getBoolean(WARNED);
    }

    static void setWarned(CompoundTag tag, boolean warned) {
        tag.putBoolean(WARNED, warned);
    }

    @Nullable
    static UUID rolledFor(@Nullable CompoundTag tag) {
        return tag == null || !tag.hasUUID(ROLLED_FOR) ? null : tag.getUUID(ROLLED_FOR);
    }

    static void setRolledFor(CompoundTag tag, UUID attacker) {
        tag.putUUID(ROLLED_FOR, attacker);
    }

    /**
     * ROLLED_FOR is left in place, so the one-roll ledger survives forming and ending; only
     * forgetRoll drops it.
     */
    static void clear(CompoundTag tag) {
        tag.putDouble(STRAIN, 0.0);
        tag.putBoolean(WARNED, false);
    }
}
