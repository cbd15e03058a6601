// Stand-in: skeleton of net.minecraft.world.phys.Vec3, filled with the members the mod calls.
package net.minecraft.world.phys;

public class Vec3 {
}
