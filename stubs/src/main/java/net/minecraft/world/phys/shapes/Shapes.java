// Stand-in: skeleton of net.minecraft.world.phys.shapes.Shapes, filled with the members the mod calls.
package net.minecraft.world.phys.shapes;

public class Shapes {
}
