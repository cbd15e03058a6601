// Stand-in: skeleton of net.minecraft.world.level.ExplosionDamageCalculator, filled with the members the mod calls.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
