// Stand-in: skeleton of net.minecraft.world.damagesource.DamageSource, filled with the members the mod calls.
package net.minecraft.world.damagesource;

public class DamageSource {
}
