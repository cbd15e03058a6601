// Stand-in: skeleton of net.minecraft.world.damagesource.DamageType, filled with the members the mod calls.
package net.minecraft.world.damagesource;

public class DamageType {
}
