// Stand-in: skeleton of net.minecraft.world.level.ClipContext, filled with the members the mod calls.
package net.minecraft.world.level;

public class ClipContext {
}
