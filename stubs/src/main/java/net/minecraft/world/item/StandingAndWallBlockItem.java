// Stand-in for Minecraft's StandingAndWallBlockItem: places a standing block, or its wall variant on a side face.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class StandingAndWallBlockItem extends BlockItem {
    protected final Block wallBlock;
    private final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
    }

    /** The standing block on the face it stands on, the wall block on any other. */
    @Nullable
    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        return (context.getClickedFace() == attachmentDirection.getOpposite() ? getBlock() : wallBlock).getStateForPlacement(context);
    }
}
