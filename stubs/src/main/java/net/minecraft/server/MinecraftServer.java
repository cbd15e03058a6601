// Stand-in for Minecraft's MinecraftServer: holds the levels, players, rules, profile cache, commands and registries; no ticking loop.
package net.minecraft.server;

import com.mojang.logging.LogUtils;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** The loaded levels by dimension; the host puts them here. */
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    /**
     * This registry access holds no registries at all, unlike Minecraft's server, whose registry
     * access carries every loaded registry.
     */
    private final RegistryAccess registryAccess = new RegistryAccess.ImmutableRegistryAccess(List.of());
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    private final Scoreboard scoreboard = new Scoreboard();
    private final RecipeManager recipeManager = new RecipeManager();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final WorldData worldData = new WorldData() {
        private Difficulty difficulty = Difficulty.NORMAL;

        @Override
        public Difficulty getDifficulty() {
            return difficulty;
        }

        @Override
        public void setDifficulty(Difficulty difficulty) {
            this.difficulty = difficulty;
        }
    };
    private boolean pvp = true;
    private int tickCount;

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    @Nullable
    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    /**
     * The forced flag is ignored here, so the difficulty always changes; Minecraft's server skips
     * the change when the difficulty is locked and forced is false, and sets HARD on a hardcore
     * world.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        worldData.setDifficulty(difficulty);
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }

    /** A headless host is a dedicated server; the integrated (singleplayer) server overrides this. */
    public boolean isDedicatedServer() {
        return true;
    }

    public boolean isPublished() {
        return isDedicatedServer();
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Advances the server's tick counter; the host ticks the levels and players itself. */
    public void tickServer() {
        tickCount++;
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        Vec3 at = level == null ? Vec3.ZERO : Vec3.atLowerCornerOf(level.getSharedSpawnPos());
        return new CommandSourceStack(this, at, new Vec2(0.0F, 0.0F), level, 4, "Server", Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }
}
