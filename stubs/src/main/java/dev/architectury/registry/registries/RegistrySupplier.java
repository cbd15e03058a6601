// Stand-in for Architectury's RegistrySupplier: a lazy handle to an entry of a Registrar.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface RegistrySupplier<T> extends Supplier<T> {
    ResourceLocation getId();

    @Override
    T get();
}
