// Stand-in: skeleton of net.minecraft.util.profiling.ProfilerFiller, filled with the members the mod calls.
package net.minecraft.util.profiling;

public class ProfilerFiller {
}
