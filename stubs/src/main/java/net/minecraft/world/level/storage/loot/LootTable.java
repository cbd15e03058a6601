// Stand-in for Minecraft's LootTable: a fixed list of stacks it drops; data-pack tables are not loaded here.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<ItemStack> drops;

    public LootTable(List<ItemStack> drops) {
        this.drops = List.copyOf(drops);
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> items = new ArrayList<>();
        for (ItemStack stack : drops)
            items.add(stack.copy());
        return items;
    }
}
