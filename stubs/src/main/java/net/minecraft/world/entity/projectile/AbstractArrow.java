// Stand-in: skeleton of net.minecraft.world.entity.projectile.AbstractArrow, filled with the members the mod calls.
package net.minecraft.world.entity.projectile;

public class AbstractArrow {
}
