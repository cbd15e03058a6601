// Stand-in: skeleton of net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings, filled with the members the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
