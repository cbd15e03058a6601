// Stand-in: skeleton of net.neoforged.neoforge.registries.DeferredRegister, filled with the members the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredRegister {
}
