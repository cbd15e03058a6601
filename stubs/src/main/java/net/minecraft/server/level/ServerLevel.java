// Stand-in for Minecraft's ServerLevel: a Level owned by a server, with saved data, weather control and the server's rules.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    @Nullable
    private final EndDragonFight dragonFight;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.registryAccess());
        this.dragonFight = dimension == Level.END ? new EndDragonFight() : null;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public Difficulty getDifficulty() {
        return server.getWorldData().getDifficulty();
    }

    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Nullable
    public EndDragonFight getDragonFight() {
        return dragonFight;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        // clearTime and rainTime are ignored in this stub; Minecraft's ServerLevel also stores
        // them as the clear-weather, rain and thunder timers.
        setWeather(raining, thundering);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : liveEntities())
            if (e instanceof ServerPlayer p)
                players.add(p);
        return players;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : liveEntities())
            if (e.getUUID().equals(uuid))
                return e;
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(liveEntities());
    }
}
