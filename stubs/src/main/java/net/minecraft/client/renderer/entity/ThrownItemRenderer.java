// Stand-in: skeleton of net.minecraft.client.renderer.entity.ThrownItemRenderer, filled with the members the mod calls.
package net.minecraft.client.renderer.entity;

public class ThrownItemRenderer {
}
