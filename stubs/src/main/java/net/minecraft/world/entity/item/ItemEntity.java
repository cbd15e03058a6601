// Stand-in: skeleton of net.minecraft.world.entity.item.ItemEntity, filled with the members the mod calls.
package net.minecraft.world.entity.item;

public class ItemEntity {
}
