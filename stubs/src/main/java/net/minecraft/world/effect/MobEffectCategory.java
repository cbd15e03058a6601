// Stand-in: skeleton of net.minecraft.world.effect.MobEffectCategory, filled with the members the mod calls.
package net.minecraft.world.effect;

public class MobEffectCategory {
}
