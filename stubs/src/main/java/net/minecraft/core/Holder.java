// Stand-in for Minecraft's Holder: a handle on a (possibly registered) value; Reference is the registered kind.
package net.minecraft.core;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    default boolean is(Holder<T> other) {
        Optional<ResourceKey<T>> key = unwrapKey();
        return key.isPresent() ? key.equals(other.unwrapKey()) : Objects.equals(value(), other.value());
    }

    default boolean is(TagKey<T> tag) {
        return false;
    }

    default Holder<T> getDelegate() {
        return this;
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private Set<TagKey<T>> tags = Set.of();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** Replaces the tags this entry is a member of (tag data is supplied by the host). */
        public void bindTags(Collection<TagKey<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        /** Equal to any registry-entry holder of the same key, such as a DeferredHolder (as in NeoForge). */
        @Override
        public boolean equals(Object obj) {
            return this == obj || obj instanceof Holder<?> h && h.unwrapKey().equals(unwrapKey());
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
