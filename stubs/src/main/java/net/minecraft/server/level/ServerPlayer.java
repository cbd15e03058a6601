// Stand-in for Minecraft's ServerPlayer: server-side player with game mode, respawn point, level moves and respawn copying; no network.
package net.minecraft.server.level;

import java.util.Map;
import java.util.Optional;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    @Nullable
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, level.getSharedSpawnPos(), 0.0F, gameProfile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void setServerLevel(ServerLevel level) {
        setLevel(level);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    // --- game mode ---

    public boolean setGameMode(GameType gameType) {
        return gameMode.changeGameModeForPlayer(gameType);
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    // --- messages and commands ---

    @Override
    public void sendSystemMessage(Component message) {
    }

    /**
     * Empty in this stub; Minecraft's ServerPlayer sends the message to the client's chat or
     * action bar.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    /**
     * The command source is CommandSource.NULL, so command feedback addressed to the player is
     * dropped, unlike Minecraft, which uses the player itself as the source.
     */
    public CommandSourceStack createCommandSourceStack() {
        // Permission level 0: no operator list here.
        return new CommandSourceStack(CommandSource.NULL, position(), new Vec2(getXRot(), getYRot()), serverLevel(),
                0, getName().getString(), getDisplayName(), server, this);
    }

    // --- moving between levels ---

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (level != from) {
            boolean tracked = from.getEntity(getUUID()) == this;
            if (tracked) {
                setRemoved(RemovalReason.CHANGED_DIMENSION);
                from.getAllEntities();
                unsetRemoved();
            }
            setServerLevel(level);
            if (tracked) level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
        setYHeadRot(yRot);
        if (level != from) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
        }
    }

    // --- respawn point ---

    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // sendMessage is ignored in this stub; Minecraft's ServerPlayer tells the player that the
        // respawn point was set when it is true and the point has changed.
        if (pos != null) {
            this.respawnPosition = pos;
            this.respawnDimension = dimension;
            this.respawnAngle = angle;
            this.respawnForced = forced;
        } else {
            this.respawnPosition = null;
            this.respawnDimension = Level.OVERWORLD;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
        }
    }

    @Nullable
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public float getRespawnAngle() {
        return respawnAngle;
    }

    public boolean isRespawnForced() {
        return respawnForced;
    }

    /** The respawn point if its block still allows it (an anchor spends a charge unless keepInventory), else the world spawn. */
    public DimensionTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory, DimensionTransition.PostDimensionTransition post) {
        ServerLevel level = server.getLevel(respawnDimension);
        if (level != null && respawnPosition != null) {
            Optional<Vec3> at = findRespawnAndUseSpawnBlock(level, respawnPosition, respawnForced, keepInventory);
            if (at.isPresent()) return new DimensionTransition(level, at.get(), Vec3.ZERO, respawnAngle, 0.0F, post);
        }
        ServerLevel overworld = server.overworld();
        return new DimensionTransition(overworld, Vec3.atBottomCenterOf(overworld.getSharedSpawnPos()), Vec3.ZERO, 0.0F, 0.0F, post);
    }

    private static Optional<Vec3> findRespawnAndUseSpawnBlock(ServerLevel level, BlockPos pos, boolean forced, boolean keepInventory) {
        BlockState state = level.getBlockState(pos);
        // The anchor works in any dimension here, unlike Minecraft, which also requires the level
        // to allow respawn anchors; beds get no case, so an unforced bed point yields empty and
        // the world spawn, where Minecraft finds a stand-up spot beside the bed.
        if (state.getBlock() instanceof RespawnAnchorBlock) {
            int charge = state.getValue(RespawnAnchorBlock.CHARGE);
            if (!forced && charge <= 0) return Optional.empty();
            Optional<Vec3> standUp = standUpPosition(level, pos);
            if (!forced && !keepInventory && standUp.isPresent()) {
                level.setBlock(pos, state.setValue(RespawnAnchorBlock.CHARGE, charge - 1), Block.UPDATE_ALL);
            }
            return standUp;
        }
        if (!forced) return Optional.empty();
        return level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above())
                ? Optional.of(new Vec3(pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5))
                : Optional.empty();
    }

    /** A free two-block space with a floor, next to the anchor. */
    private static Optional<Vec3> standUpPosition(ServerLevel level, BlockPos anchor) {
        // Offsets are tried in grid order and a spot must be empty blocks over a non-empty floor;
        // Minecraft tries the four sides before the corners and tests collision shapes instead.
        for (int dy : new int[] {0, 1, -1}) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    BlockPos feet = anchor.offset(dx, dy, dz);
                    if (level.isEmptyBlock(feet) && level.isEmptyBlock(feet.above()) && !level.isEmptyBlock(feet.below())) {
                        return Optional.of(Vec3.atBottomCenterOf(feet));
                    }
                }
            }
        }
        return Optional.empty();
    }

    // --- respawn copying ---

    /** Copies what a respawned (keepEverything false) or returning (true) player keeps from the old one. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        gameMode.setGameModeForPlayer(that.gameMode.getGameModeForPlayer(), that.gameMode.getPreviousGameModeForPlayer());
        onUpdateAbilities();
        if (keepEverything) {
            getAttributes().assignAllValues(that.getAttributes());
            setHealth(that.getHealth());
            for (MobEffectInstance effect : that.getActiveEffects()) addEffect(new MobEffectInstance(effect));
            getInventory().replaceWith(that.getInventory());
        } else {
            getAttributes().assignBaseValues(that.getAttributes());
            setHealth(getMaxHealth());
            // Only a spectator keeps the inventory in this stub; Minecraft's ServerPlayer also
            // keeps it, along with experience, when the keepInventory game rule is on.
            if (that.isSpectator()) getInventory().replaceWith(that.getInventory());
        }
        for (Map.Entry<AttachmentType<?>, Object> entry : that.attachmentMap().entrySet()) {
            AttachmentType<?> type = entry.getKey();
            if (keepEverything ? type.codec() != null : type.copiesOnDeath()) copyAttachment(type, entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void copyAttachment(AttachmentType<T> type, Object value) {
        setData(type, (T) value);
    }
}
