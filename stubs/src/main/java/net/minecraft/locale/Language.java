// Stand-in for Minecraft's Language: a plain key -> text map that translatable components resolve against.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    public static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>();

    private Language() {
    }

    public static String getOrDefault(String key, String fallback) {
        return TRANSLATIONS.getOrDefault(key, fallback);
    }

    public static boolean has(String key) {
        return TRANSLATIONS.containsKey(key);
    }
}
