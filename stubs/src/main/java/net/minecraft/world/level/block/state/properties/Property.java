// Stand-in for Minecraft's Property: a named block-state property with a fixed list of values, each with a serialized name.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;
import net.minecraft.util.StringRepresentable;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public abstract List<T> getPossibleValues();

    // A value's name in saved data: a StringRepresentable's serialized name, else its string form (true, 3).
    public String getName(T value) {
        return value instanceof StringRepresentable named ? named.getSerializedName() : value.toString();
    }

    public Optional<T> getValue(String name) {
        for (T value : getPossibleValues())
            if (getName(value).equals(name))
                return Optional.of(value);
        return Optional.empty();
    }

    @Override
    public String toString() {
        return name;
    }
}
