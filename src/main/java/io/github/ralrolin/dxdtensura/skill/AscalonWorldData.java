package io.github.ralrolin.dxdtensura.skill;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-wide Ascalon data, stored with the overworld: whether the true Ascalon has been claimed.
 */
public final class AscalonWorldData extends SavedData {

    private static final String NAME = "dxdtensura_ascalon";
    private static final String TRUE_CLAIMED = "trueClaimed";

    private static final Factory<AscalonWorldData> FACTORY = new Factory<>(
            AscalonWorldData::new, AscalonWorldData::load, null);

    private boolean trueClaimed;

    /**
     * This always uses the overworld's storage, so one flag covers every dimension. It is created
     * on first access with the flag unset.
     */
    public static AscalonWorldData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    private static AscalonWorldData load(CompoundTag tag, HolderLookup.Provider registries) {
        AscalonWorldData data = new AscalonWorldData();
        // A missing key reads as unclaimed.
        data.trueClaimed = tag.getBoolean(TRUE_CLAIMED);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean(TRUE_CLAIMED, trueClaimed);
        return tag;
    }

    /**
     * Marks the true Ascalon as claimed if it isn't already.
     *
     * @return {@code true} when the caller just claimed it
     */
    public boolean claimTrue() {
        // Only the first call after a reset returns true.
        if (trueClaimed) {
            return false;
        }
        setTrueClaimed(true);
        return true;
    }

    /**
     * Sets whether the true Ascalon is claimed; {@code false} lets {@link #claimTrue()} succeed again.
     */
    public void setTrueClaimed(boolean claimed) {
        this.trueClaimed = claimed;
        // The flag is marked dirty even when the value is unchanged.
        this.setDirty();
    }
}
