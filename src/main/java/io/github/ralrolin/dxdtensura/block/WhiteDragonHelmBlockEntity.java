/*
 * A stateless block entity whose constructor only binds it, at the given position and state, to
 * the registered HELM_ENTITY type.
 */
package io.github.ralrolin.dxdtensura.block;

import io.github.ralrolin.dxdtensura.registry.DxDBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WhiteDragonHelmBlockEntity extends BlockEntity {
    public WhiteDragonHelmBlockEntity(BlockPos pos, BlockState state) {
        super(DxDBlocks.HELM_ENTITY.get(), pos, state);
    }
}
