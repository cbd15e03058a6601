// Stand-in for ManasCore's ManasConfig: public fields kept in the game directory's config/<getFileName()>.toml through night-config.
package io.github.manasmods.manascore.config.api;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

public abstract class ManasConfig {
    public abstract String getFileName();

    public Path getConfigPath() {
        return FMLPaths.CONFIGDIR.get().resolve(getFileName() + ".toml");
    }

    /** Reads the file into the fields; writes the defaults first when there is no file. */
    public void load() {
        Path path = getConfigPath();
        if (!Files.exists(path)) {
            save();
            return;
        }
        try {
            CommentedConfig config = TomlFormat.instance().createParser().parse(Files.readString(path));
            read(this, config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        Path path = getConfigPath();
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            Files.writeString(path, toToml());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String toToml() {
        CommentedConfig config = TomlFormat.newConfig();
        write(this, config);
        return TomlFormat.instance().createWriter().writeToString(config);
    }

    private static List<Field> fields(Object holder) {
        List<Field> fields = new ArrayList<>();
        for (Field field : holder.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) fields.add(field);
        }
        return fields;
    }

    private static boolean isPlain(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || List.class.isAssignableFrom(type) || type.isEnum();
    }

    private static void write(Object holder, CommentedConfig config) {
        try {
            for (Field field : fields(holder)) {
                Object value = field.get(holder);
                if (value == null) continue;
                if (isPlain(field.getType())) {
                    config.set(List.of(field.getName()), value instanceof Enum<?> e ? e.name() : value instanceof List<?> l ? new ArrayList<>(l) : value);
                } else {
                    CommentedConfig sub = config.createSubConfig();
                    write(value, sub);
                    config.set(List.of(field.getName()), sub);
                }
                Comment comment = field.getAnnotation(Comment.class);
                if (comment != null) config.setComment(List.of(field.getName()), comment.value());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void read(Object holder, Config config) {
        try {
            for (Field field : fields(holder)) {
                Object raw = config.get(List.of(field.getName()));
                if (raw == null) continue;
                Class<?> type = field.getType();
                if (raw instanceof Config sub && !isPlain(type)) {
                    Object target = field.get(holder);
                    if (target == null) {
                        var constructor = type.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        target = constructor.newInstance();
                        field.set(holder, target);
                    }
                    read(target, sub);
                } else if (type == int.class || type == Integer.class) {
                    field.set(holder, ((Number) raw).intValue());
                } else if (type == long.class || type == Long.class) {
                    field.set(holder, ((Number) raw).longValue());
                } else if (type == double.class || type == Double.class) {
                    field.set(holder, ((Number) raw).doubleValue());
                } else if (type == float.class || type == Float.class) {
                    field.set(holder, ((Number) raw).floatValue());
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(holder, raw);
                } else if (type.isEnum()) {
                    field.set(holder, Enum.valueOf((Class<Enum>) type, raw.toString()));
                } else if (List.class.isAssignableFrom(type) && raw instanceof List<?> list) {
                    boolean strings = field.getGenericType() instanceof ParameterizedType p
                            && p.getActualTypeArguments()[0] == String.class;
                    List<Object> copy = new ArrayList<>();
                    for (Object element : list) copy.add(strings ? element.toString() : element);
                    field.set(holder, copy);
                } else if (type == String.class) {
                    field.set(holder, raw.toString());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
