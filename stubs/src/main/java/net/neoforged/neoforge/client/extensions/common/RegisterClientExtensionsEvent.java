// Stand-in for NeoForge's RegisterClientExtensionsEvent: records the client extensions registered per item.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

/**
 * Not an IModBusEvent here, unlike NeoForge, which fires it on the mod bus.
 */
public class RegisterClientExtensionsEvent extends Event {
    private final Map<Item, IClientItemExtensions> items;

    public RegisterClientExtensionsEvent(Map<Item, IClientItemExtensions> items) {
        this.items = items;
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (this.items.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Duplicate client item extensions for " + item);
            }
        }
    }
}
