// Stand-in: skeleton of net.neoforged.neoforge.registries.DeferredItem, filled with the members the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredItem {
}
