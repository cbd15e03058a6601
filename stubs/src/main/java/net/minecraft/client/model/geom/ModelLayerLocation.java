// Stand-in: skeleton of net.minecraft.client.model.geom.ModelLayerLocation, filled with the members the mod calls.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
