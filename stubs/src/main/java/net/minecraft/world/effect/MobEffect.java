// Stand-in: skeleton of net.minecraft.world.effect.MobEffect, filled with the members the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
}
