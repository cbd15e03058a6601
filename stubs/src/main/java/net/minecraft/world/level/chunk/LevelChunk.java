// Stand-in for Minecraft's LevelChunk: a chunk coordinate of a level; blocks live in the level's own map.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public record LevelChunk(Level level, int x, int z) {
}
