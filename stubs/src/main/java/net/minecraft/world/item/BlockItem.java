// Stand-in for Minecraft's BlockItem: an item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block against the clicked face, as the game does, and uses up one of the stack. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.player();
        ItemStack stack = player.getItemInHand(context.hand());
        BlockPlaceContext place = new BlockPlaceContext(player.level(), player, context.hand(), stack, context.hitResult());
        BlockState state = getPlacementState(place);
        if (state == null) return InteractionResult.FAIL;
        // The block always goes beside the clicked block, with no check that the spot is free and
        // no placement sound. Minecraft fills a replaceable clicked block and refuses blocked
        // spots.
        player.level().setBlock(context.hitResult().getBlockPos().relative(place.getClickedFace()), state, 11);
        stack.consume(1, player);
        return InteractionResult.sidedSuccess(player.level().isClientSide());
    }

    @Nullable
    protected BlockState getPlacementState(BlockPlaceContext context) {
        return block.getStateForPlacement(context);
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
