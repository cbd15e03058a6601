// Stand-in: skeleton of net.minecraft.world.Difficulty, filled with the members the mod calls.
package net.minecraft.world;

public class Difficulty {
}
