// Stand-in for Minecraft's Inventory: 36 main slots, 4 armour slots and the offhand, with the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    private static final int SELECTION_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < items.size()) return items;
        if (slot < items.size() + armor.size()) return armor;
        return offhand;
    }

    private int indexIn(int slot) {
        if (slot < items.size()) return slot;
        if (slot < items.size() + armor.size()) return slot - items.size();
        return slot - items.size() - armor.size();
    }

    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return listFor(slot).get(indexIn(slot));
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= getContainerSize()) return;
        listFor(slot).set(indexIn(slot), stack);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    /** Merges into matching stacks (the selected slot first), then a free slot; true when any of it was taken. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        mergeInto(selected, stack);
        // Merging reaches only the main slots; Minecraft also merges into the offhand stack, right
        // after the selected slot.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) mergeInto(i, stack);
        if (!stack.isEmpty()) {
            // An empty selected hotbar slot is taken before the first free slot, which Minecraft's
            // inventory does not do.
            int free = isHotbarSlot(selected) && items.get(selected).isEmpty() ? selected : getFreeSlot();
            if (free >= 0) {
                items.set(free, stack.copy());
                stack.setCount(0);
            }
        }
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    private void mergeInto(int slot, ItemStack stack) {
        if (slot < 0 || slot >= items.size()) return;
        ItemStack there = items.get(slot);
        if (there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) return;
        int moved = Math.min(there.getMaxStackSize() - there.getCount(), stack.getCount());
        if (moved <= 0) return;
        there.grow(moved);
        stack.shrink(moved);
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack there = getItem(i);
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) return true;
        }
        return false;
    }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack there = getItem(i);
            if (there.is(item)) count += there.getCount();
        }
        return count;
    }

    public void clearContent() {
        items.clear();
        armor.clear();
        offhand.clear();
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        this.selected = other.selected;
    }
}
