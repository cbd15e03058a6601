// Stand-in: skeleton of net.minecraft.world.level.material.MapColor, filled with the members the mod calls.
package net.minecraft.world.level.material;

public class MapColor {
}
