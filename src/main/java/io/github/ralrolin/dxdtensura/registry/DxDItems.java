/*
 * Registers the mod's items and its creative tab. Three items place blocks from DxDBlocks and read
 * them with get() inside their suppliers, so the blocks are resolved only when the items are
 * built. The tab's icon and contents also read the item holders lazily, and the tab lists all six
 * items in the order written.
 */
package io.github.ralrolin.dxdtensura.registry;

import io.github.ralrolin.dxdtensura.item.AscalonItem;
import io.github.ralrolin.dxdtensura.item.HolyWaterItem;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DxDItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("dxdtensura");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "dxdtensura");

    /**
     * The two Ascalon entries share one class and differ only in the boolean passed to the
     * constructor.
     */
    public static final DeferredItem<AscalonItem> ASCALON =
            ITEMS.register("ascalon", () -> new AscalonItem(false));
    public static final DeferredItem<AscalonItem> ASCALON_REPLICA =
            ITEMS.register("ascalon_replica", () -> new AscalonItem(true));
    public static final DeferredItem<BlockItem> DRAGON_SKULL =
            ITEMS.register("dragon_skull", () -> new BlockItem(DxDBlocks.RELIC.get(),
                    new Item.Properties().rarity(Rarity.UNCOMMON)) {
                // Overriding the name key gives the skull item its own translation key instead of
                // the one derived from the relic block it places.
                @Override
                public String getDescriptionId() {
                    return "item.dxdtensura.dragon_skull";
                }
            });

    /**
     * registerSimpleBlockItem takes the item id from the block's own id, white_dragon_altar, and
     * uses default item properties.
     */
    public static final DeferredItem<BlockItem> WHITE_DRAGON_ALTAR =
            ITEMS.registerSimpleBlockItem(DxDBlocks.ALTAR);
    /**
     * One item places either the standing helm or the wall helm, with Direction.DOWN as the
     * attachment direction, as vanilla skulls use.
     */
    public static final DeferredItem<StandingAndWallBlockItem> WHITE_DRAGON_HELM =
            ITEMS.register("white_dragon_helm", () -> new StandingAndWallBlockItem(DxDBlocks.HELM.get(),
                    DxDBlocks.WALL_HELM.get(), new Item.Properties().rarity(Rarity.EPIC), Direction.DOWN));
    public static final DeferredItem<HolyWaterItem> HOLY_WATER =
            ITEMS.register("holy_water", HolyWaterItem::new);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("dxdtensura", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.dxdtensura"))
                    .icon(() -> new ItemStack(ASCALON.get()))
                    .displayItems((parameters, output) -> {
                        // Entries appear in the tab in the order of these calls.
                        output.accept(ASCALON.get());
                        output.accept(ASCALON_REPLICA.get());
                        output.accept(DRAGON_SKULL.get());
                        output.accept(WHITE_DRAGON_ALTAR.get());
                        output.accept(WHITE_DRAGON_HELM.get());
                        output.accept(HOLY_WATER.get());
                    })
                    .build());

    private DxDItems() {
    }
}
