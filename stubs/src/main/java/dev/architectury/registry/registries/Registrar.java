// Stand-in for Architectury's Registrar: an id-to-entry registry; entries are built on first get().
package dev.architectury.registry.registries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashMap;
import java.util.HashSet;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Registrar<T> {
    private final Map<ResourceLocation, Entry<? extends T>> entries = new LinkedHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    public <E extends T> RegistrySupplier<E> register(ResourceLocation id, Supplier<E> supplier) {
        Entry<E> entry = new Entry<>(id, supplier);
        entries.put(id, entry);
        return entry;
    }

    public T get(ResourceLocation id) {
        Entry<? extends T> entry = entries.get(id);
        return entry == null ? null : entry.get();
    }

    public Set<ResourceLocation> getIds() {
        return java.util.Collections.unmodifiableSet(entries.keySet());
    }

    public ResourceLocation getId(T value) {
        // Comparing by get() builds each entry it passes over, which the real registry lookup does
        // not.
        for (Entry<? extends T> entry : entries.values()) {
            if (entry.get() == value) return entry.getId();
        }
        return null;
    }

    /** Tag contents; in the game they come from data packs, here the host binds them. */
    public void bindTag(TagKey<T> tag, List<ResourceLocation> ids) {
        tags.put(tag, new HashSet<>(ids));
    }

    public boolean isIn(T value, TagKey<T> tag) {
        ResourceLocation id = getId(value);
        return id != null && tags.getOrDefault(tag, Set.of()).contains(id);
    }

    private static final class Entry<E> implements RegistrySupplier<E> {
        private final ResourceLocation id;
        private final Supplier<E> factory;
        private E value;

        Entry(ResourceLocation id, Supplier<E> factory) {
            this.id = id;
            this.factory = factory;
        }

        @Override
        public ResourceLocation getId() {
            return id;
        }

        @Override
        public synchronized E get() {
            // The factory runs on the first get(), not when the platform registers entries as in
            // Architectury.
            if (value == null) value = factory.get();
            return value;
        }
    }
}
