// Stand-in: skeleton of net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer, filled with the members the mod calls.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}
