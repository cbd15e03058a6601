/*
 * Stores two once-per-world flags as SavedData in the overworld's data storage, so they persist
 * with the world. get loads the record or creates it through FACTORY. load and save map the flags
 * to tag keys, and each setter marks the data dirty so the change is written.
 */
package io.github.ralrolin.dxdtensura.skill;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-wide easter egg data, stored with the overworld: whether each once-per-world gag has been used.
 */
public final class EasterEggWorldData extends SavedData {

    private static final String NAME = "dxdtensura_easter_eggs";
    private static final String PET_USED = "petUsed";
    private static final String HALF_DIMENSION_USED = "halfDimensionUsed";

    private static final Factory<EasterEggWorldData> FACTORY = new Factory<>(
            EasterEggWorldData::new, EasterEggWorldData::load, null);

    private boolean petUsed;
    private boolean halfDimensionUsed;

    public static EasterEggWorldData get(MinecraftServer server) {
        // Always read from the overworld, so there is one record per server whatever dimension the
        // player is in.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    private static EasterEggWorldData load(CompoundTag tag, HolderLookup.Provider registries) {
        EasterEggWorldData data = new EasterEggWorldData();
        // A save without the key reads false, so that gag counts as unused.
        data.petUsed = tag.getBoolean(PET_USED);
        data.halfDimensionUsed = tag.getBoolean(HALF_DIMENSION_USED);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean(PET_USED, petUsed);
        tag.putBoolean(HALF_DIMENSION_USED, halfDimensionUsed);
        return tag;
    }

    public boolean petUsed() {
        return petUsed;
    }

    public boolean halfDimensionUsed() {
        return halfDimensionUsed;
    }

    public void setPetUsed(boolean used) {
        this.petUsed = used;
        // Without setDirty the storage would not write the change.
        this.setDirty();
    }

    public void setHalfDimensionUsed(boolean used) {
        this.halfDimensionUsed = used;
        this.setDirty();
    }
}
