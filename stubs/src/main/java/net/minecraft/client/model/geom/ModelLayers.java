// Stand-in: skeleton of net.minecraft.client.model.geom.ModelLayers, filled with the members the mod calls.
package net.minecraft.client.model.geom;

public class ModelLayers {
}
