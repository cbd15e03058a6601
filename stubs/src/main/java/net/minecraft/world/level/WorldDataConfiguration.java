// Stand-in: skeleton of net.minecraft.world.level.WorldDataConfiguration, filled with the members the mod calls.
package net.minecraft.world.level;

public class WorldDataConfiguration {
}
