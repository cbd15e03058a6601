// Stand-in: skeleton of net.minecraft.world.entity.OwnableEntity, filled with the members the mod calls.
package net.minecraft.world.entity;

public class OwnableEntity {
}
