// Stand-in for ManasCore's ConfigRegistry: registered configs by class, loaded from disk on registration.
package io.github.manasmods.manascore.config;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigRegistry {
    private static final Map<Class<?>, ManasConfig> CONFIGS = new LinkedHashMap<>();

    private ConfigRegistry() {
    }

    public static <T extends ManasConfig> T registerConfig(T config) {
        config.load();
        CONFIGS.put(config.getClass(), config);
        return config;
    }

    public static <T extends ManasConfig> T getConfig(Class<T> type) {
        return type.cast(CONFIGS.get(type));
    }

    /** TOML text of every @SyncToClient config, keyed by the config class's simple name. */
    public static Map<String, String> getConfigSyncData() {
        Map<String, String> data = new LinkedHashMap<>();
        for (ManasConfig config : CONFIGS.values()) {
            if (config.getClass().isAnnotationPresent(SyncToClient.class)) {
                data.put(config.getClass().getSimpleName(), config.toToml());
            }
        }
        return data;
    }
}
