// Stand-in: skeleton of net.minecraft.client.renderer.entity.EntityRenderer, filled with the members the mod calls.
package net.minecraft.client.renderer.entity;

public class EntityRenderer {
}
