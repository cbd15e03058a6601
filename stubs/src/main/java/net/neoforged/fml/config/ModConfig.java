// Stand-in for FML's ModConfig: one registered config file (type, spec, file name) and, once read, its loaded TOML.
package net.neoforged.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.ModContainer;

import org.jetbrains.annotations.Nullable;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    @Nullable
    private IConfigSpec.ILoadedConfig loadedConfig;
    @Nullable
    private Path fullPath;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return fileName;
    }

    @Nullable
    public IConfigSpec.ILoadedConfig getLoadedConfig() {
        return loadedConfig;
    }

    public Path getFullPath() {
        if (fullPath == null) {
            throw new IllegalStateException("Config " + fileName + " has no file");
        }
        return fullPath;
    }

    /** Reads (or creates) the TOML file under configDir, corrects it against the spec and hands it to the spec. */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            Files.createDirectories(file.getParent());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot create " + file.getParent(), e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        data.load();
        if (!spec.isCorrect(data)) {
            spec.correct(data);
            data.save();
        }
        this.fullPath = file;
        this.loadedConfig = new Loaded(data);
        // No ModConfigEvent.Loading is posted here, unlike NeoForge's config loading, which posts
        // one on the mod bus.
        spec.acceptConfig(loadedConfig);
    }

    public void unload() {
        // Posts no ModConfigEvent.Unloading, which NeoForge posts when it unloads a config.
        loadedConfig = null;
        spec.acceptConfig(null);
    }

    private record Loaded(CommentedFileConfig file) implements IConfigSpec.ILoadedConfig {
        @Override
        public CommentedConfig config() {
            return file;
        }

        @Override
        public void save() {
            file.save();
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
