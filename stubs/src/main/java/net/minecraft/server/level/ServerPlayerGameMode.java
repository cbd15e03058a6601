// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode, which sets their abilities.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;
import org.jetbrains.annotations.Nullable;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    @Nullable
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Only the modes and abilities change here; the game also broadcasts the new mode and updates
     * the sleeping-player count.
     */
    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer) return false;
        setGameModeForPlayer(gameType, gameModeForPlayer);
        return true;
    }

    protected void setGameModeForPlayer(GameType gameType, @Nullable GameType previous) {
        this.previousGameModeForPlayer = previous;
        this.gameModeForPlayer = gameType;
        Abilities abilities = player.getAbilities();
        switch (gameType) {
            case CREATIVE -> {
                abilities.mayfly = true;
                abilities.instabuild = true;
                abilities.invulnerable = true;
            }
            case SPECTATOR -> {
                abilities.mayfly = true;
                abilities.instabuild = false;
                abilities.invulnerable = true;
                abilities.flying = true;
            }
            default -> {
                abilities.mayfly = false;
                abilities.instabuild = false;
                abilities.invulnerable = false;
                abilities.flying = false;
            }
        }
        abilities.mayBuild = gameType == GameType.SURVIVAL || gameType == GameType.CREATIVE;
        player.onUpdateAbilities();
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    @Nullable
    public GameType getPreviousGameModeForPlayer() {
        return previousGameModeForPlayer;
    }

    public boolean isSurvival() {
        return gameModeForPlayer == GameType.SURVIVAL || gameModeForPlayer == GameType.ADVENTURE;
    }

    public boolean isCreative() {
        return gameModeForPlayer == GameType.CREATIVE;
    }
}
