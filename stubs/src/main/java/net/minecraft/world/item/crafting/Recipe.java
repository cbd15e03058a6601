// Stand-in for Minecraft's Recipe: marker for a crafting recipe; recipes are not evaluated here.
package net.minecraft.world.item.crafting;

public interface Recipe<T> {
}
