// Stand-in for Minecraft's Unbreakable component: marks an item as never losing durability.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
}
