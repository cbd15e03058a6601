package io.github.ralrolin.dxdtensura;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Moves known-old default values to the current defaults when an existing config
 * is loaded, but only if the value still equals the old default, so a deliberate
 * choice survives.
 */
public final class ConfigMigration {
    /** configVersion of the current defaults. Bump it, and register the changed values below. */
    static final int VERSION = 2;

    /** One default that changed, with the configVersion that changed it. */
    record Change(int version, ModConfigSpec.ConfigValue<?> value, Object oldDefault) {
        /** The dotted path, to quote in the log. */
        String key() {
            // getPath returns the segments, for example a section and a key joined as
            // "section.key".
            return String.join(".", value.getPath());
        }
    }

    private ConfigMigration() {}

    /** The defaults that changed, each with its old value. */
    static List<Change> changes() {
        return List.of(
                new Change(1, DxDConfig.MAX_STACKS, 5),
                new Change(1, DxDConfig.RAGE_FROM_DAMAGE, 1.0D),
                new Change(1, DxDConfig.DRAGON_SHOT_BREAKS_BLOCKS, false),
                new Change(1, DxDConfig.ASCALON_FUSED_DAMAGE, 6.0D),
                new Change(1, DxDConfig.SMASHER_RADIUS, 2.5D),
                new Change(1, DxDConfig.JUGGERNAUT_MAX_SECONDS, 90),
                new Change(1, DxDConfig.ABSORBED_POWER_CAP_PERCENT, 100),
                new Change(2, DxDConfig.DRAGON_SHOT_BASE_DAMAGE, 20.0D));
    }

    public static void onLoading(ModConfigEvent.Loading event) {
        onLoad(event.getConfig());
    }

    public static void onReloading(ModConfigEvent.Reloading event) {
        onLoad(event.getConfig());
    }

    private static void onLoad(ModConfig config) {
        var loaded = config.getLoadedConfig();
        // This runs only for this mod's spec once a file has been parsed and exists on disk.
        if (config.getSpec() != DxDConfig.SPEC || loaded == null || !onDisk(config)) {
            return;
        }
        List<String> moved = migrate(loaded.config(), changes());
        // Null means the file is already current, so nothing is saved or logged.
        if (moved == null) {
            return;
        }
        // The spec is refreshed from the changed values before it is written back, so the in-game
        // values and the file agree.
        DxDConfig.SPEC.afterReload();
        DxDConfig.SPEC.save();

        DxDTensura.LOGGER.info("[dxdtensura] {} brought up to configVersion {}; moved from an old default to the new one: {}",
                config.getFileName(), VERSION,
                moved.isEmpty() ? "nothing" : String.join(", ", moved));
    }

    /** Configs without a file on disk are skipped. */
    private static boolean onDisk(ModConfig config) {
        try {
            // getFullPath throws IllegalStateException when the config has no file.
            config.getFullPath();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Brings an already-parsed config up to {@link #VERSION}. Returns the names it
     * moved to the new default, or {@code null} when there is nothing to do.
     *
     * <p>An old default still in the file reaches the new default; any other value
     * is left unchanged.
     */
    @org.jetbrains.annotations.Nullable
    static List<String> migrate(com.electronwill.nightconfig.core.Config config, List<Change> changes) {
        List<String> versionPath = DxDConfig.CONFIG_VERSION.getPath();
        // A missing or non-numeric version counts as 0, so every change applies.
        int from = config.get(versionPath) instanceof Number n ? n.intValue() : 0;
        if (from >= VERSION) {
            return null;
        }

        List<String> moved = new ArrayList<>();
        for (Change change : changes) {
            List<String> path = change.value().getPath();
            // Only changes newer than the file's version are considered. A file at version 1 can
            // only have the version-2 damage moved.
            if (change.version() > from && same(config.get(path), change.oldDefault())) {
                config.set(path, change.value().getDefault());
                moved.add(change.key());
            }
        }
        // Mark the file as current so it is not migrated again.
        config.set(versionPath, VERSION);
        return moved;
    }

    /** Compares a config value with a declared default; numbers compare by value. */
    static boolean same(@org.jetbrains.annotations.Nullable Object value, Object oldDefault) {
        if (value instanceof Number number && oldDefault instanceof Number old) {
            // Numbers compare by value because the file may hold 5 as a Long or 20 as 20.0 while
            // the default is an int or double.
            return number.doubleValue() == old.doubleValue();
        }
        // A missing key reads as null and never matches a non-null old default, so it is not
        // moved.
        return Objects.equals(value, oldDefault);
    }
}
