// Stand-in: skeleton of net.minecraft.client.renderer.culling.Frustum, filled with the members the mod calls.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
