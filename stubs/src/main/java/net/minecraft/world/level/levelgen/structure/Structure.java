// Stand-in for Minecraft's Structure: a registry entry type for world-gen structures; no generation here.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
