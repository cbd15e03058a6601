// Stand-in: skeleton of net.minecraft.client.renderer.entity.layers.RenderLayer, filled with the members the mod calls.
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer {
}
