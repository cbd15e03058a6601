// Stand-in: skeleton of net.minecraft.client.renderer.entity.RenderLayerParent, filled with the members the mod calls.
package net.minecraft.client.renderer.entity;

public class RenderLayerParent {
}
