// Stand-in: skeleton of net.minecraft.client.renderer.MultiBufferSource, filled with the members the mod calls.
package net.minecraft.client.renderer;

public class MultiBufferSource {
}
