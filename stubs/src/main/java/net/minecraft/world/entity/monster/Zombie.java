// Stand-in: skeleton of net.minecraft.world.entity.monster.Zombie, filled with the members the mod calls.
package net.minecraft.world.entity.monster;

public class Zombie {
}
