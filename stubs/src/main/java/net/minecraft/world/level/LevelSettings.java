// Stand-in: skeleton of net.minecraft.world.level.LevelSettings, filled with the members the mod calls.
package net.minecraft.world.level;

public class LevelSettings {
}
