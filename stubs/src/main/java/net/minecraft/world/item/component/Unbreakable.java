// Stand-in: skeleton of net.minecraft.world.item.component.Unbreakable, filled with the members the mod calls.
package net.minecraft.world.item.component;

public class Unbreakable {
}
