// Stand-in: skeleton of net.minecraft.world.damagesource.DamageTypes, filled with the members the mod calls.
package net.minecraft.world.damagesource;

public class DamageTypes {
}
