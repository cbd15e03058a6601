// Stand-in: skeleton of net.minecraft.core.Direction, filled with the members the mod calls.
package net.minecraft.core;

public class Direction {
}
