/*
 * Turns right-clicks on the altar into offerings and ties the block to its
 * WhiteDragonAltarBlockEntity. On the server, both use paths pass the held stack, or an empty one,
 * to offer. offer asks answer for a verdict. On SUMMONING it consumes one nether star, starts the
 * block entity's timer and plays the summon effect and sound. Every verdict ends as an action-bar
 * message, and a server-side ticker advances the block entity each tick.
 */
package io.github.ralrolin.dxdtensura.block;

import com.mojang.serialization.MapCodec;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDBlocks;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.GearEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class WhiteDragonAltarBlock extends Block implements EntityBlock {
    /**
     * Builds the block from its properties alone, matching the single constructor.
     */
    public static final MapCodec<WhiteDragonAltarBlock> CODEC = simpleCodec(WhiteDragonAltarBlock::new);

    /**
     * Three stacked boxes in sixteenths of a block: a 14-wide base up to 4, a 10-wide column from
     * 4 to 12, and a 12-wide top from 12 to 15.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(1, 0, 1, 15, 4, 15),
            Block.box(3, 4, 3, 13, 12, 13),
            Block.box(2, 12, 2, 14, 15, 14));

    /** The verdict on an offering. */
    public enum Answer { SILENT, PEACEFUL, BUSY, SUMMONING, WANTS_STAR }

    public WhiteDragonAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** Whether the Ender Dragon has ever been killed in the End. */
    public static boolean dragonKilled(MinecraftServer server) {
        // A server without the End level, or an End with no dragon fight data, counts as never
        // having killed the dragon.
        ServerLevel end = server.getLevel(Level.END);
        EndDragonFight fight = end == null ? null : end.getDragonFight();
        return fight != null && fight.hasPreviouslyKilledDragon();
    }

    /**
     * One offering of whatever is in the hand (possibly empty). A nether star starts the summoning
     * when the altar is ready; the outcome is always reported to the player.
     */
    public static Answer offer(ServerLevel level, BlockPos pos, ServerPlayer player, ItemStack stack) {
        Answer answer = answer(level, pos, stack);
        // The star is consumed and the timer started only when an altar block entity sits at pos;
        // game time is the clock the block entity counts its delay against.
        if (answer == Answer.SUMMONING && level.getBlockEntity(pos) instanceof WhiteDragonAltarBlockEntity altar) {
            stack.consume(1, player);
            altar.summon(player, level.getGameTime());
            GearEffect.EMPEROR_SUMMON.playAt(level, Vec3.atCenterOf(pos).add(0, 0.5, 0), 0);
            // A null player argument sends the sound to everyone nearby, the offerer included.
            level.playSound(null, pos, DxDSounds.EMPEROR_SUMMON.get(), SoundSource.HOSTILE, 2f, 1f);
        }
        String key = switch (answer) {
            case SILENT -> "message.dxdtensura.altar.silent";
            case PEACEFUL -> "message.dxdtensura.altar.peaceful";
            case BUSY -> "message.dxdtensura.altar.busy";
            case SUMMONING -> "message.dxdtensura.altar.summoning";
            // With the dragon gate closed, a non-star offering gets the same silent message a star
            // would, so the star is only hinted at once it could work.
            case WANTS_STAR -> dragonKilled(level.getServer()) || !DxDConfig.altarNeedsEnderDragon()
                    ? "message.dxdtensura.altar.wants_star"
                    : "message.dxdtensura.altar.silent";
        };
        // Passing true shows the message on the action bar instead of in chat.
        player.displayClientMessage(Component.translatable(key), true);
        return answer;
    }

    /**
     * Checks run in a fixed order and the first match wins; e.g. a nether star on Peaceful before
     * the dragon is killed, with the config gate on, yields SILENT, not PEACEFUL.
     */
    private static Answer answer(ServerLevel level, BlockPos pos, ItemStack stack) {
        if (!stack.is(Items.NETHER_STAR))
            return Answer.WANTS_STAR;
        if (DxDConfig.altarNeedsEnderDragon() && !dragonKilled(level.getServer()))
            return Answer.SILENT;
        if (level.getDifficulty() == Difficulty.PEACEFUL)
            return Answer.PEACEFUL;
        // Busy covers a pending summon and a live, unfinished boss fight from an earlier offering.
        if (level.getBlockEntity(pos) instanceof WhiteDragonAltarBlockEntity altar && altar.busy(level, level.getGameTime()))
            return Answer.BUSY;
        return Answer.SUMMONING;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server judges offerings; the client returns success without side effects so the
        // hand still swings.
        if (level instanceof ServerLevel server && player instanceof ServerPlayer offerer)
            offer(server, pos, offerer, stack);
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel server && player instanceof ServerPlayer offerer)
            offer(server, pos, offerer, ItemStack.EMPTY);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WhiteDragonAltarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client or for other block entity types, so the altar only ticks
        // server-side.
        if (level.isClientSide() || type != DxDBlocks.ALTAR_ENTITY.get())
            return null;
        // The lambda re-checks the level and entity types before handing the current game time to
        // serverTick.
        return (lvl, pos, st, entity) -> {
            if (lvl instanceof ServerLevel server && entity instanceof WhiteDragonAltarBlockEntity altar)
                altar.serverTick(server, server.getGameTime());
        };
    }
}
