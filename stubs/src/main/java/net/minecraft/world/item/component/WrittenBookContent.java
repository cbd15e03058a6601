// Stand-in: skeleton of net.minecraft.world.item.component.WrittenBookContent, filled with the members the mod calls.
package net.minecraft.world.item.component;

public class WrittenBookContent {
}
