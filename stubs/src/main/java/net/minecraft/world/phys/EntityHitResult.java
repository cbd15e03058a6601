// Stand-in: skeleton of net.minecraft.world.phys.EntityHitResult, filled with the members the mod calls.
package net.minecraft.world.phys;

public class EntityHitResult {
}
