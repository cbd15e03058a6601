// Stand-in for Minecraft's WorldOptions: seed and generation switches of a new world.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
