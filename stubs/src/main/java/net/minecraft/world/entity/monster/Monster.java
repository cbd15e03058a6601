// Stand-in: skeleton of net.minecraft.world.entity.monster.Monster, filled with the members the mod calls.
package net.minecraft.world.entity.monster;

public class Monster {
}
