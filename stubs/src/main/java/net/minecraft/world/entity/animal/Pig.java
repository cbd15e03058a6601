// Stand-in: skeleton of net.minecraft.world.entity.animal.Pig, filled with the members the mod calls.
package net.minecraft.world.entity.animal;

public class Pig {
}
