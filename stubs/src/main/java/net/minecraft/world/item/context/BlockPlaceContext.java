// Stand-in for Minecraft's BlockPlaceContext: who places a block, with what, and on which face.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext {
    private static final Direction[] BY_YAW = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};

    private final Level level;
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.hitResult = hitResult;
    }

    public Direction getClickedFace() {
        return hitResult.getDirection();
    }

    public float getRotation() {
        return player == null ? 0.0F : player.getYRot();
    }

    /**
     * With no player the rotation is 0, giving SOUTH; vanilla returns NORTH when there is no
     * player.
     */
    public Direction getHorizontalDirection() {
        return BY_YAW[(int) Math.floor(getRotation() / 90.0 + 0.5) & 3];
    }
}
