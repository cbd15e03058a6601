// Stand-in for Minecraft's WorldDimensions: the dimension set a preset produces; carries nothing here.
package net.minecraft.world.level.levelgen;

public record WorldDimensions() {
}
