// Stand-in for Minecraft's AttributeMap: the attribute instances of one living entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import org.jetbrains.annotations.Nullable;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    /**
     * Creates every instance up front; the game's map creates each lazily on first getInstance, so
     * its getInstances lists only those already touched.
     */
    public AttributeMap(AttributeSupplier supplier, Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
        supplier.bases().forEach((attribute, base) -> {
            AttributeInstance instance = new AttributeInstance(attribute, onDirty);
            instance.baseValue = base;
            instances.put(attribute, instance);
        });
    }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getBaseValue();
    }

    /** Adds an instance for an attribute the supplier lacked (what NeoForge's attribute modification event does). */
    public AttributeInstance addInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, a -> new AttributeInstance(a, onDirty));
    }

    public Collection<AttributeInstance> getInstances() {
        return instances.values();
    }

    public void assignBaseValues(AttributeMap other) {
        other.instances.forEach((attribute, from) -> {
            AttributeInstance to = getInstance(attribute);
            if (to != null) to.setBaseValue(from.getBaseValue());
        });
    }

    public void assignAllValues(AttributeMap other) {
        other.instances.forEach((attribute, from) -> {
            AttributeInstance to = getInstance(attribute);
            if (to != null) to.replaceFrom(from);
        });
    }
}
