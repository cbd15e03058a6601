// Stand-in for Minecraft's Blocks: the vanilla blocks the mod uses, with their vanilla strength values.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().noCollission().noLootTable().air());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block OBSIDIAN = new Block(BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(50.0F, 1200.0F));
    public static final Block RESPAWN_ANCHOR = new RespawnAnchorBlock(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(50.0F, 1200.0F).lightLevel(state -> state.getValue(RespawnAnchorBlock.CHARGE) * 15 / 4));
}
