// Stand-in: skeleton of net.minecraft.world.phys.shapes.CollisionContext, filled with the members the mod calls.
package net.minecraft.world.phys.shapes;

public class CollisionContext {
}
