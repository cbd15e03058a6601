// Stand-in for Minecraft's StateDefinition: the properties of an owner (a block), by name, and its default-valued state.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;
import org.jetbrains.annotations.Nullable;

public class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.properties = List.copyOf(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties)
            values.put(p, p.getPossibleValues().get(0));
        this.any = factory.apply(owner, values);
    }

    public S any() {
        return any;
    }

    /**
     * In the order they were added, where vanilla sorts properties by name.
     */
    public List<Property<?>> getProperties() {
        return properties;
    }

    @Nullable
    public Property<?> getProperty(String name) {
        for (Property<?> p : properties)
            if (p.getName().equals(name))
                return p;
        return null;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> p : added)
                if (!properties.contains(p))
                    properties.add(p);
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
