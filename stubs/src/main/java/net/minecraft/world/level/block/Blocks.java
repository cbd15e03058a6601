// Stand-in for Minecraft's Blocks: the vanilla blocks the mod uses, with vanilla strengths, registered under vanilla ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /**
     * A plain Block here, so its outline shape is a full cube and it renders as MODEL, unlike
     * vanilla's AirBlock (empty shape, INVISIBLE).
     */
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(50.0F, 1200.0F)
            .lightLevel(state -> state.getValue(RespawnAnchorBlock.CHARGE) * 15 / 4)));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
