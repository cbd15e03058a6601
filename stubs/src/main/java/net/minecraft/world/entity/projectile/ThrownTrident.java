// Stand-in: skeleton of net.minecraft.world.entity.projectile.ThrownTrident, filled with the members the mod calls.
package net.minecraft.world.entity.projectile;

public class ThrownTrident {
}
