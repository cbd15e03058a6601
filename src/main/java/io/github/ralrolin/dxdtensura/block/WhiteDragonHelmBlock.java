/*
 * A helm block that stands on a floor; its only state is a rotation in sixteen steps, taken from
 * the placing player's view. The block model draws nothing, and each placed helm gets a
 * WhiteDragonHelmBlockEntity, the same type the wall variant creates.
 */
package io.github.ralrolin.dxdtensura.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.RotationSegment;

import org.jetbrains.annotations.Nullable;

/** The White Dragon Emperor's helm standing on a floor, turned in sixteen steps like a skull. */
public class WhiteDragonHelmBlock extends Block implements EntityBlock {
    public static final MapCodec<WhiteDragonHelmBlock> CODEC = simpleCodec(WhiteDragonHelmBlock::new);
    /**
     * Values 0 to 15, each step 22.5 degrees.
     */
    public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;

    public WhiteDragonHelmBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ROTATION, 0));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Adding 180 to the player's yaw turns the helm toward the player. For example, a yaw of
        // 90 gives 270, and convertToSegment computes floor(270 * 16 / 360 + 0.5) & 15 = 12.
        return defaultBlockState().setValue(ROTATION, RotationSegment.convertToSegment(context.getRotation() + 180));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Nothing is drawn from a block model, so what the player sees comes only from the block
        // entity's rendering.
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WhiteDragonHelmBlockEntity(pos, state);
    }
}
