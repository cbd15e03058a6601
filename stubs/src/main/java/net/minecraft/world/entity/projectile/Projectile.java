// Stand-in: skeleton of net.minecraft.world.entity.projectile.Projectile, filled with the members the mod calls.
package net.minecraft.world.entity.projectile;

public class Projectile {
}
