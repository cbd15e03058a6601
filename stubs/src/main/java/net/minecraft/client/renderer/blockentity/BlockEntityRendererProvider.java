// Stand-in: skeleton of net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider, filled with the members the mod calls.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRendererProvider {
}
