package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.item.AscalonItem;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Ascalon skill's per-holder state, kept in the {@link ManasSkillInstance} tag.
 *
 * <p>Holds the stored sword and its kind, whether the blade is out, when it was last toggled, and
 * the charge stack count with its expiry tick.
 *
 * <p>This class only reads and writes tag values.
 */
public final class AscalonState {

    /**
     * NONE means no sword compound is stored; TRUE and REPLICA are saved in the tag as 1 and 2.
     */
    public enum Kind {
        NONE,
        TRUE,
        REPLICA,
    }

    /**
     * Every key here must also be listed in clear(), or take() and clearForCopy() will leave it
     * behind.
     */
    static final String ITEM = "ascalonItem";
    static final String KIND = "ascalonKind";
    static final String BLADE_OUT = "bladeOut";
    static final String BLADE_TOGGLED = "bladeToggled";
    static final String CHARGE = "bladeCharge";
    static final String CHARGE_END = "bladeChargeEnd";

    private AscalonState() {
    }

    // ----- Skill-instance convenience wrappers ----------------------------------------------------

    /** Which blade, if any, the skill currently carries. */
    public static Kind kind(ManasSkillInstance instance) {
        return kind(instance.getTag());
    }

    /** Whether a sword is stored in the skill. */
    public static boolean stored(ManasSkillInstance instance) {
        return stored(instance.getTag());
    }

    /** Stores the sword in the skill and marks the blade as drawn. */
    public static void store(ManasSkillInstance instance, ItemStack sword, HolderLookup.Provider registries, long now) {
        // Any item that is not a replica AscalonItem counts as TRUE, including items that are not
        // AscalonItem at all.
        Kind kind = sword.getItem() instanceof AscalonItem item && item.replica()
                ? Kind.REPLICA : Kind.TRUE;
        store(instance.getOrCreateTag(), (CompoundTag) sword.save(registries), kind, now);
        instance.markDirty();
    }

    /** Takes the stored sword out as a fresh {@link ItemStack}, or {@code EMPTY} if none was stored. */
    public static ItemStack take(ManasSkillInstance instance, HolderLookup.Provider registries) {
        // This wipes all Ascalon state, not only the sword, and marks the instance dirty even when
        // nothing was stored.
        CompoundTag saved = take(instance.getOrCreateTag());
        instance.markDirty();
        // If the saved compound fails to parse, this returns EMPTY and the tag has already been
        // cleared.
        return saved == null ? ItemStack.EMPTY
                : ItemStack.parse(registries, saved).orElse(ItemStack.EMPTY);
    }

    /** Whether the blade is currently drawn. */
    public static boolean bladeOut(ManasSkillInstance instance) {
        return bladeOut(instance.getTag());
    }

    /** Sets whether the blade is drawn and records the tick of the change. */
    public static void setBladeOut(ManasSkillInstance instance, boolean out, long now) {
        setBladeOut(instance.getOrCreateTag(), out, now);
        instance.markDirty();
    }

    /** World tick of the last toggle, or {@code Long.MIN_VALUE} if there never was one. */
    public static long bladeToggled(ManasSkillInstance instance) {
        return bladeToggled(instance.getTag());
    }

    /** Live charge stacks, dropping to zero past the charge's expiry. */
    public static int charge(ManasSkillInstance instance, long now) {
        return charge(instance.getTag(), now);
    }

    /** When the charge expires, or {@code Long.MIN_VALUE} if never charged. */
    public static long chargeEnd(ManasSkillInstance instance) {
        return chargeEnd(instance.getTag());
    }

    public static void setCharge(ManasSkillInstance instance, int stacks, long end) {
        setCharge(instance.getOrCreateTag(), stacks, end);
        instance.markDirty();
    }

    /**
     * Clears all Ascalon state so a copied instance starts clean.
     */
    public static void clearForCopy(ManasSkillInstance instance) {
        // With no tag there is nothing to clear, so no tag is created and nothing is marked dirty.
        if (instance.getTag() != null) {
            clear(instance.getTag());
            instance.markDirty();
        }
    }

    // ----- Tag-level logic ------------------------------------------------------------------------

    static Kind kind(@Nullable CompoundTag tag) {
        // The kind follows from whether the sword compound is present; a KIND value without it
        // reads as NONE.
        if (tag == null || !tag.contains(ITEM, Tag.TAG_COMPOUND)) {
            return Kind.NONE;
        }
        // Any value other than 2, including a missing key read as 0, counts as TRUE.
        return tag.getInt(KIND) == 2 ? Kind.REPLICA : Kind.TRUE;
    }

    static boolean stored(@Nullable CompoundTag tag) {
        return kind(tag) != Kind.NONE;
    }

    static void store(CompoundTag tag, CompoundTag item, Kind kind, long now) {
        tag.put(ITEM, item);
        tag.putInt(KIND, kind == Kind.REPLICA ? 2 : 1);
        // A freshly stored blade starts drawn.
        setBladeOut(tag, true, now);
    }

    /** Returns the stored sword's NBT and clears the slot, or {@code null} if there wasn't one. */
    @Nullable
    static CompoundTag take(CompoundTag tag) {
        CompoundTag saved = tag.contains(ITEM, Tag.TAG_COMPOUND) ? tag.getCompound(ITEM) : null;
        clear(tag);
        return saved;
    }

    static boolean bladeOut(@Nullable CompoundTag tag) {
        // A missing tag or key reads as sheathed.
        return tag != null && tag.getBoolean(BLADE_OUT);
    }

    static void setBladeOut(CompoundTag tag, boolean out, long now) {
        tag.putBoolean(BLADE_OUT, out);
        tag.putLong(BLADE_TOGGLED, now);
    }

    static long bladeToggled(@Nullable CompoundTag tag) {
        // Long.MIN_VALUE sorts before every real tick, so a blade never toggled looks toggled
        // longest ago.
        return tag != null && tag.contains(BLADE_TOGGLED, Tag.TAG_LONG)
                ? tag.getLong(BLADE_TOGGLED) : Long.MIN_VALUE;
    }

    static int charge(@Nullable CompoundTag tag, long now) {
        // The end tick is exclusive: with end 100, stacks are live at tick 99 and read as 0 from
        // tick 100. Expired stacks stay in the tag.
        if (tag == null || !tag.contains(CHARGE_END, Tag.TAG_LONG) || now >= tag.getLong(CHARGE_END)) {
            return 0;
        }
        return tag.getInt(CHARGE);
    }

    static long chargeEnd(@Nullable CompoundTag tag) {
        return tag != null && tag.contains(CHARGE_END, Tag.TAG_LONG)
                ? tag.getLong(CHARGE_END) : Long.MIN_VALUE;
    }

    /**
     * Nothing is checked; end is a world tick on the same clock as the now passed to charge().
     */
    static void setCharge(CompoundTag tag, int stacks, long end) {
        tag.putInt(CHARGE, stacks);
        tag.putLong(CHARGE_END, end);
    }

    static void clear(CompoundTag tag) {
        for (String key : new String[]{ITEM, KIND, BLADE_OUT, BLADE_TOGGLED, CHARGE, CHARGE_END}) {
            tag.remove(key);
        }
    }
}
