// Stand-in for Minecraft's StructurePlaceSettings: placement options; only the default (no rotation or mirror) exists here.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
