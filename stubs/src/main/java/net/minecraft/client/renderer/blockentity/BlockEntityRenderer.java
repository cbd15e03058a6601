// Stand-in: skeleton of net.minecraft.client.renderer.blockentity.BlockEntityRenderer, filled with the members the mod calls.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRenderer {
}
