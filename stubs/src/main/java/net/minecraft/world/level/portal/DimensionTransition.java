// Stand-in: skeleton of net.minecraft.world.level.portal.DimensionTransition, filled with the members the mod calls.
package net.minecraft.world.level.portal;

public class DimensionTransition {
}
