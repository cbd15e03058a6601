// Stand-in for Minecraft's AttributeSupplier: the attributes (and base values) an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> bases;

    AttributeSupplier(Map<Holder<Attribute>, Double> bases) {
        // Map.copyOf keeps no insertion order, so AttributeMap builds instances in arbitrary
        // order; the game's supplier keeps the order of addition.
        this.bases = Map.copyOf(bases);
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return bases.containsKey(attribute);
    }

    public Map<Holder<Attribute>, Double> bases() {
        return bases;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> bases = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier from) {
            bases.putAll(from.bases);
        }

        public Builder add(Holder<Attribute> attribute) {
            bases.put(attribute, attribute.value().getDefaultValue());
            return this;
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            bases.put(attribute, value);
            return this;
        }

        public boolean hasAttribute(Holder<Attribute> attribute) {
            return bases.containsKey(attribute);
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(bases);
        }
    }
}
