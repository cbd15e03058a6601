package io.github.ralrolin.dxdtensura.block;

import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;
import io.github.ralrolin.dxdtensura.registry.DxDBlocks;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The altar's state: the pending summoning timer, who started it, and which boss came of it.
 */
public class WhiteDragonAltarBlockEntity extends BlockEntity {
    /** Ticks between the offering and the boss appearing. */
    public static final int SUMMON_TICKS = 60;
    /** Patience for a boss that can't be found without the fight being over (e.g. unloaded chunks). */
    private static final int ABANDON_AFTER_TICKS = 10 * 20;

    private static final String BOSS = "boss", SUMMONER = "summoner", SUMMON_IN = "summonIn";

    @Nullable private UUID boss;
    @Nullable private UUID summoner;
    /**
     * Long.MIN_VALUE is the "none" sentinel for both timestamps.
     */
    private long summonAt = Long.MIN_VALUE;   // game time; Long.MIN_VALUE = not summoning
    private long missingSince = Long.MIN_VALUE;
    /**
     * Holds the remaining ticks from a save; -1 means no summoning is pending.
     */
    private int summonInFromSave = -1;        // restored before we know "now", converted on first tick

    @Nullable private ServerPlayer summonerRef; // preferred over the UUID lookup while not removed

    public WhiteDragonAltarBlockEntity(BlockPos pos, BlockState state) {
        super(DxDBlocks.ALTAR_ENTITY.get(), pos, state);
    }

    @Nullable
    public UUID boss() {
        return boss;
    }

    /** Start the ritual. Caller decides whether the altar is free. */
    public void summon(ServerPlayer player, long now) {
        summoner = player.getUUID();
        summonerRef = player;
        // An offering at game time 1000 forms the boss at 1060.
        summonAt = now + SUMMON_TICKS;
        boss = null;
        missingSince = Long.MIN_VALUE;
        setChanged();
    }

    /**
     * The altar is occupied while summoning or while its boss's fight is not over.
     * A boss that merely isn't loaded right now gets a grace period before the altar calls it lost.
     */
    public boolean busy(ServerLevel level, long now) {
        if (summonAt != Long.MIN_VALUE)
            return true;
        if (boss == null)
            return false;
        if (level.getEntity(boss) instanceof WhiteDragonEmperor emperor)
            return !emperor.fightOver();
        // The first tick that misses the boss starts the clock. With missingSince at 500, the
        // altar stays busy through 699 and frees at 700.
        return missingSince == Long.MIN_VALUE || now - missingSince < ABANDON_AFTER_TICKS;
    }

    public void serverTick(ServerLevel level, long now) {
        if (summonInFromSave >= 0) { // first tick after a reload: game time is reliable now
            // Saves store remaining ticks rather than absolute time, so conversion must happen
            // before the due check below.
            summonAt = now + summonInFromSave;
            summonInFromSave = -1;
        }
        if (summonAt != Long.MIN_VALUE && now >= summonAt) {
            summonAt = Long.MIN_VALUE;
            form(level);
        }
        if (boss == null)
            return;
        if (level.getEntity(boss) instanceof WhiteDragonEmperor emperor) {
            missingSince = Long.MIN_VALUE;
            if (emperor.fightOver())
                clear(); // fight is over, the altar is free again
        } else if (missingSince == Long.MIN_VALUE) {
            missingSince = now;
        } else if (now - missingSince >= ABANDON_AFTER_TICKS) {
            clear(); // the boss has been missing for too long
        }
    }

    private void form(ServerLevel level) {
        WhiteDragonEmperor emperor = DxDEntities.WHITE_DRAGON_EMPEROR.get().create(level);
        // If creation fails, the ritual ends with no boss and the summoner is kept.
        if (emperor == null)
            return;
        BlockPos pos = getBlockPos();
        emperor.moveTo(pos.getX() + 0.5, pos.getY() + 4, pos.getZ() + 0.5,
                level.random.nextFloat() * 360f, 0);
        level.addFreshEntity(emperor);
        // Falls back to a UUID lookup when the held player was removed. The result is null if that
        // player is offline.
        ServerPlayer player = summonerRef != null && !summonerRef.isRemoved() ? summonerRef
                : summoner == null ? null : level.getServer().getPlayerList().getPlayer(summoner);
        emperor.begin(pos, player);
        boss = emperor.getUUID();
        summoner = null;
        summonerRef = null;
        setChanged();
    }

    private void clear() {
        boss = null;
        missingSince = Long.MIN_VALUE;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        if (boss != null)
            tag.putUUID(BOSS, boss);
        if (summoner != null)
            tag.putUUID(SUMMONER, summoner);
        if (summonAt != Long.MIN_VALUE && level != null)
            tag.putInt(SUMMON_IN, (int) Math.max(0, summonAt - level.getGameTime()));
        else if (summonInFromSave >= 0)
            tag.putInt(SUMMON_IN, summonInFromSave);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        boss = tag.hasUUID(BOSS) ? tag.getUUID(BOSS) : null;
        summoner = tag.hasUUID(SUMMONER) ? tag.getUUID(SUMMONER) : null;
        // An absent key means nothing is pending, while 0 means form at once.
        summonInFromSave = tag.contains(SUMMON_IN) ? tag.getInt(SUMMON_IN) : -1;
    }
}
