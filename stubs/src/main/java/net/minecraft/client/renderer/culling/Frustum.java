// Stand-in for Minecraft's Frustum: the view volume handed to shouldRender; no culling is done.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
