// Stand-in: skeleton of net.minecraft.world.level.block.SoundType, filled with the members the mod calls.
package net.minecraft.world.level.block;

public class SoundType {
}
