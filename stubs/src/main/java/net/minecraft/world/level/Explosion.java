// Stand-in: skeleton of net.minecraft.world.level.Explosion, filled with the members the mod calls.
package net.minecraft.world.level;

public class Explosion {
}
