// Stand-in: skeleton of net.minecraft.world.phys.AABB, filled with the members the mod calls.
package net.minecraft.world.phys;

public class AABB {
}
