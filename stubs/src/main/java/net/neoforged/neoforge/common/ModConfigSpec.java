// Stand-in for NeoForge's ModConfigSpec: declared values with defaults and validators, read from and written to a night-config CommentedConfig.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.neoforged.fml.config.IConfigSpec;

import org.jetbrains.annotations.Nullable;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<Section> sections;
    @Nullable
    private ILoadedConfig loadedConfig;

    private ModConfigSpec(List<ConfigValue<?>> values, List<Section> sections) {
        this.values = List.copyOf(values);
        this.sections = List.copyOf(sections);
        for (ConfigValue<?> value : this.values) {
            value.spec = this;
        }
    }

    public boolean isLoaded() {
        return loadedConfig != null;
    }

    @Override
    public void acceptConfig(@Nullable ILoadedConfig config) {
        this.loadedConfig = config;
    }

    /** Values are read from the loaded config on every get, so there is no cache to refresh. */
    public void afterReload() {
    }

    public void save() {
        if (loadedConfig == null) {
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
        loadedConfig.save();
    }

    CommentedConfig data() {
        if (loadedConfig == null) {
            throw new IllegalStateException("Cannot get config value before config is loaded.");
        }
        return loadedConfig.config();
    }

    @Override
    public boolean isCorrect(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            if (!value.isValid(config.get(value.path))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void correct(CommentedConfig config) {
        for (Section section : sections) {
            if (section.comment != null) {
                config.setComment(section.path, section.comment);
            }
        }
        for (ConfigValue<?> value : values) {
            if (!value.isValid(config.get(value.path))) {
                // An out-of-range number is reset to the default in this stub, where NeoForge
                // clamps it to the nearer bound; keys that no declared value owns are also kept
                // here, while NeoForge removes them.
                config.set(value.path, value.storedDefault());
            }
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
    }

    private record Section(List<String> path, @Nullable String comment) {
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<Section> sections = new ArrayList<>();
        @Nullable
        private String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        /** Translation keys only label the in-game config screen, which this stand-in does not draw. */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            sections.add(new Section(List.copyOf(currentPath), takeComment()));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop more elements than are on the stack");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> clazz = defaultValue.getClass();
            return add(new ConfigValue<>(name, () -> defaultValue, clazz::isInstance));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, () -> defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, () -> defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(name, () -> defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(name, () -> defaultValue, defaultValue.getDeclaringClass()));
        }

        /**
         * newElementSupplier is ignored here and in defineListAllowEmpty; NeoForge keeps it so the
         * config screen can add list entries.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(name, () -> defaultValue, listValidator(elementValidator, false)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(name, () -> defaultValue, listValidator(elementValidator, true)));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalArgumentException("Missing pop(): " + currentPath);
            }
            return new ModConfigSpec(values, sections);
        }

        private static Predicate<Object> listValidator(Predicate<Object> elementValidator, boolean allowEmpty) {
            return raw -> raw instanceof List<?> list && (allowEmpty || !list.isEmpty())
                    && list.stream().allMatch(elementValidator);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(value.name);
            value.path = List.copyOf(path);
            value.comment = takeComment();
            values.add(value);
            return value;
        }

        @Nullable
        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String name;
        final Supplier<T> defaultSupplier;
        final Predicate<Object> validator;
        List<String> path = List.of();
        @Nullable
        String comment;
        ModConfigSpec spec;

        ConfigValue(String name, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.name = name;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        @Override
        public T get() {
            Object raw = spec.data().get(path);
            return isValid(raw) ? fromStored(raw) : getDefault();
        }

        public void set(T value) {
            spec.data().set(path, toStored(value));
        }

        public void save() {
            spec.save();
        }

        boolean isValid(@Nullable Object raw) {
            return raw != null && validator.test(raw);
        }

        @SuppressWarnings("unchecked")
        T fromStored(Object raw) {
            return (T) raw;
        }

        Object toStored(T value) {
            return value;
        }

        Object storedDefault() {
            return toStored(getDefault());
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, Supplier<Boolean> defaultSupplier) {
            super(name, defaultSupplier, raw -> raw instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, Supplier<Integer> defaultSupplier, int min, int max) {
            super(name, defaultSupplier, raw -> raw instanceof Number n && n.doubleValue() == n.longValue()
                    && n.longValue() >= min && n.longValue() <= max);
        }

        @Override
        Integer fromStored(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String name, Supplier<Double> defaultSupplier, double min, double max) {
            super(name, defaultSupplier, raw -> raw instanceof Number n && n.doubleValue() >= min
                    && n.doubleValue() <= max);
        }

        @Override
        Double fromStored(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(String name, Supplier<T> defaultSupplier, Class<T> clazz) {
            super(name, defaultSupplier, raw -> parse(clazz, raw) != null);
            this.clazz = clazz;
        }

        @Override
        T fromStored(Object raw) {
            return parse(clazz, raw);
        }

        @Override
        Object toStored(T value) {
            return value.name();
        }

        @Nullable
        private static <E extends Enum<E>> E parse(Class<E> clazz, Object raw) {
            if (clazz.isInstance(raw)) {
                return clazz.cast(raw);
            }
            if (raw instanceof String s) {
                for (E constant : clazz.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(s)) {
                        return constant;
                    }
                }
            }
            return null;
        }
    }
}
