// Stand-in for Minecraft's SimplePreparableReloadListener: prepares data from resources, then applies it.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager, ProfilerFiller profiler) {
        // Runs both steps at once on the caller's thread, unlike Minecraft's asynchronous reload.
        apply(prepare(manager, profiler), manager, profiler);
    }
}
