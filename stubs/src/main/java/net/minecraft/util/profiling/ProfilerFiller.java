// Stand-in for Minecraft's ProfilerFiller: the profiler handed to reload listeners; nothing is recorded.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
