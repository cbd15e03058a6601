// Stand-in: skeleton of net.minecraft.client.model.geom.builders.MeshDefinition, filled with the members the mod calls.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
