// Stand-in: skeleton of net.minecraft.world.level.block.state.properties.RotationSegment, filled with the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public class RotationSegment {
}
