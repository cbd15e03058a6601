// Stand-in for NeoForge's RegisterGuiLayersEvent: an ordered list of named HUD layers; new ones go above or below a named one.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final List<Layer> layers;

    public RegisterGuiLayersEvent(List<Layer> layers) {
        this.layers = layers;
    }

    /**
     * A repeated id is inserted again in this stub; NeoForge rejects a layer id that is already
     * registered.
     */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(indexOf(other) + 1, new Layer(id, layer));
    }

    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(indexOf(other), new Layer(id, layer));
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).name().equals(id)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Attempted to order against an unregistered layer: " + id);
    }

    public record Layer(ResourceLocation name, LayeredDraw.Layer layer) {
    }
}
