/*
 * A block that holds the sword set in a dragon's bones, with a drawn flag and a horizontal facing
 * in its state. The block model draws nothing, and each placed relic gets its own
 * AscalonRelicBlockEntity. Using it with an empty hand passes the server level, the position and
 * the player to AscalonRelic.draw. On the client, using it only returns success.
 */
package io.github.ralrolin.dxdtensura.block;

import com.mojang.serialization.MapCodec;

import io.github.ralrolin.dxdtensura.skill.AscalonRelic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Ascalon in the dragon's bones. Using it draws the sword once; its block entity renderer draws the
 * skull and, until then, the sword, so the block itself draws nothing.
 */
public class AscalonRelicBlock extends Block implements EntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone.
     */
    public static final MapCodec<AscalonRelicBlock> CODEC = simpleCodec(AscalonRelicBlock::new);
    /**
     * Starts false in the default state, and nothing in this class ever sets it to true.
     */
    public static final BooleanProperty DRAWN = BooleanProperty.create("drawn");
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public AscalonRelicBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The Block constructor has already run createBlockStateDefinition, so both properties
        // exist by the time this line sets them.
        registerDefaultState(stateDefinition.any().setValue(DRAWN, false).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DRAWN, FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The relic faces the placing player: a player looking north places a relic facing south.
        // DRAWN stays false, as in the default state.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a server level used by a ServerPlayer reaches draw; on the client, or with any
        // other kind of player, nothing happens apart from the returned result.
        if (level instanceof ServerLevel server && player instanceof ServerPlayer drawer)
            AscalonRelic.draw(server, pos, drawer);
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, whether or not draw
        // ran.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AscalonRelicBlockEntity(pos, state);
    }
}
