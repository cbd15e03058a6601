// Stand-in: skeleton of net.minecraft.world.entity.projectile.AbstractHurtingProjectile, filled with the members the mod calls.
package net.minecraft.world.entity.projectile;

public class AbstractHurtingProjectile {
}
