// Stand-in: skeleton of net.minecraft.world.entity.LivingEntity, filled with the members the mod calls.
package net.minecraft.world.entity;

public class LivingEntity {
}
