// Stand-in: skeleton of net.minecraft.world.effect.MobEffectInstance, filled with the members the mod calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
