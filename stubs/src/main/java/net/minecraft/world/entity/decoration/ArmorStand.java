// Stand-in: skeleton of net.minecraft.world.entity.decoration.ArmorStand, filled with the members the mod calls.
package net.minecraft.world.entity.decoration;

public class ArmorStand {
}
