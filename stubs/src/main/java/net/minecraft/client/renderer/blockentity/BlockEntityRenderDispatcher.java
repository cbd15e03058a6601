// Stand-in for Minecraft's BlockEntityRenderDispatcher: the block entity renderer registry handle; it dispatches nothing.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
