// Stand-in for Minecraft's RegistryAccess: finds a registry by key among its own, then the built-in ones.
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    class ImmutableRegistryAccess implements RegistryAccess {
        private final Map<ResourceLocation, Registry<?>> registries = new HashMap<>();

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            registries.forEach(r -> this.registries.put(r.key().location(), r));
        }

        @SuppressWarnings("unchecked")
        @Override
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            // A key missing from this access's own map falls back to the built-in root registry in
            // this stub, whereas Minecraft's ImmutableRegistryAccess answers only from its own
            // map.
            Registry<?> own = registries.get(key.location());
            return Optional.ofNullable((Registry<E>) (own != null ? own : BuiltInRegistries.REGISTRY.get(key.location())));
        }
    }
}
