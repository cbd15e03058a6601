// Stand-in: skeleton of net.minecraft.world.entity.animal.Wolf, filled with the members the mod calls.
package net.minecraft.world.entity.animal;

public class Wolf {
}
