// Stand-in for Minecraft's PreparableReloadListener: something that reloads from resources (run synchronously here).
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    void reload(ResourceManager manager, ProfilerFiller profiler);
}
