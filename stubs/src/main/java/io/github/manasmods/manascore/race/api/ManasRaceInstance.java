// Stand-in for ManasCore's ManasRaceInstance: one entity's race with its NBT tag.
package io.github.manasmods.manascore.race.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class ManasRaceInstance {
    private final ManasRace race;
    @Nullable
    private CompoundTag tag;
    private boolean dirty;

    public ManasRaceInstance(ManasRace race) {
        this.race = race;
    }

    public ManasRace getRace() {
        return race;
    }

    @Nullable
    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    void setTag(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Tag membership as bound in the race registrar. */
    public boolean is(TagKey<ManasRace> tagKey) {
        return RaceAPI.getRaceRegistry().isIn(race, tagKey);
    }
}
