/*
 * The wall-mounted form of the helm; its state holds one horizontal facing, set from the face the
 * player clicked. A click on a top or bottom face yields a null state, so no block is placed. Like
 * the floor helm, it has no block model of its own and creates a WhiteDragonHelmBlockEntity,
 * sharing that type with the floor variant.
 */
package io.github.ralrolin.dxdtensura.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/** The helm hung on a wall, facing away from the wall it was clicked on. */
public class WhiteDragonWallHelmBlock extends Block implements EntityBlock {
    public static final MapCodec<WhiteDragonWallHelmBlock> CODEC = simpleCodec(WhiteDragonWallHelmBlock::new);
    /**
     * Only NORTH, SOUTH, EAST or WEST; this matches the check in getStateForPlacement.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public WhiteDragonWallHelmBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** A wall needs a horizontal face; clicking the top or bottom of a block gives no wall helm. */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // The clicked face points out of the wall block, so clicking a wall's east side gives
        // FACING east, away from the wall.
        return face.getAxis().isHorizontal() ? defaultBlockState().setValue(FACING, face) : null;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // This is the same block entity type the floor helm uses; only the block's state differs.
        return new WhiteDragonHelmBlockEntity(pos, state);
    }
}
