// Stand-in: skeleton of dev.architectury.registry.registries.RegistrySupplier, filled with the members the mod calls.
package dev.architectury.registry.registries;

public class RegistrySupplier {
}
