/*
 * Declares the mod's blocks and their block entity types in two deferred registers under the
 * dxdtensura namespace. Every entry is a supplier, so no block or block entity type is built until
 * the registry runs it. The block entity suppliers read their blocks through get(), which ties
 * each type to the blocks declared above it. The altar, relic and helm each have a block entity
 * type, and the helm type serves both the standing and wall helm.
 */
package io.github.ralrolin.dxdtensura.registry;

import io.github.ralrolin.dxdtensura.block.AscalonRelicBlock;
import io.github.ralrolin.dxdtensura.block.AscalonRelicBlockEntity;
import io.github.ralrolin.dxdtensura.block.WhiteDragonAltarBlock;
import io.github.ralrolin.dxdtensura.block.WhiteDragonAltarBlockEntity;
import io.github.ralrolin.dxdtensura.block.WhiteDragonHelmBlock;
import io.github.ralrolin.dxdtensura.block.WhiteDragonHelmBlockEntity;
import io.github.ralrolin.dxdtensura.block.WhiteDragonWallHelmBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DxDBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("dxdtensura");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "dxdtensura");

    /**
     * Light follows the DRAWN state: level 10 while it is false and 0 once it is true, so the
     * relic stops glowing after being drawn. The strength values are 2 hardness and 6 blast
     * resistance, and drops need the correct tool.
     */
    public static final DeferredBlock<AscalonRelicBlock> RELIC = BLOCKS.register("ascalon_in_bones",
            () -> new AscalonRelicBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SAND)
                    .strength(2f, 6f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.BONE_BLOCK)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(AscalonRelicBlock.DRAWN) ? 0 : 10)));
    /**
     * RELIC.get() sits inside the supplier, so the block is resolved only when the type is built.
     * build(null) passes no data fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AscalonRelicBlockEntity>> RELIC_ENTITY =
            BLOCK_ENTITIES.register("ascalon_in_bones",
                    () -> BlockEntityType.Builder.of(AscalonRelicBlockEntity::new, RELIC.get()).build(null));
    /**
     * A hardness of -1 makes the altar unbreakable by mining, and 3,600,000 resistance keeps
     * explosions from removing it. With noLootTable it drops nothing.
     */
    public static final DeferredBlock<WhiteDragonAltarBlock> ALTAR = BLOCKS.register("white_dragon_altar",
            () -> new WhiteDragonAltarBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ)
                    .strength(-1, 3_600_000)
                    .noLootTable()
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .lightLevel(s -> 5)));
    public static final DeferredBlock<WhiteDragonHelmBlock> HELM = BLOCKS.register("white_dragon_helm",
            () -> new WhiteDragonHelmBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ)
                    .strength(1f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .lightLevel(s -> 4)));
    /**
     * lootFrom(HELM) makes the wall helm use the standing helm's loot table, so both placements
     * yield the same drop.
     */
    public static final DeferredBlock<WhiteDragonWallHelmBlock> WALL_HELM = BLOCKS.register(
            "white_dragon_wall_helm",
            () -> new WhiteDragonWallHelmBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ)
                    .strength(1f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .lightLevel(s -> 4)
                    .lootFrom(HELM)));
    /**
     * One type is valid on both helm blocks, so a helm carries the same block entity whether it
     * stands or hangs on a wall.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WhiteDragonHelmBlockEntity>>
            HELM_ENTITY = BLOCK_ENTITIES.register("white_dragon_helm",
            () -> BlockEntityType.Builder
                    .of(WhiteDragonHelmBlockEntity::new, HELM.get(), WALL_HELM.get())
                    .build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WhiteDragonAltarBlockEntity>>
            ALTAR_ENTITY = BLOCK_ENTITIES.register("white_dragon_altar",
            () -> BlockEntityType.Builder
                    .of(WhiteDragonAltarBlockEntity::new, ALTAR.get())
                    .build(null));

    /**
     * Holds only static registry fields, so instances are blocked.
     */
    private DxDBlocks() {
    }
}
