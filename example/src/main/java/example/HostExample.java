// The host example: a plain stand-in for NeoForge's loader and the game that loads DxD Tensura, runs a server (and, with --client, a client) and its smoke run.
package example;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Starts Mixin with the mixin configs that the mods' META-INF/neoforge.mods.toml name, then hands over to
 * {@code example.Host}, which is loaded, like the stand-ins and the mod, through the transforming loader.
 * Usage: {@code HostExample [--client]}; {@code -Ddxdtensura.smokeTest=true} runs the mod's smoke test.
 */
public final class HostExample {
    private HostExample() {
    }

    public static void main(String[] args) throws Exception {
        // Under exec:java the JVM is Maven's, and "mvn -q" leaves its quiet level in this property; the game logs at info.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", System.getProperty("example.logLevel", "info"));
        boolean client = Arrays.asList(args).contains("--client");
        if (System.getProperty("fml.gameDir") == null) {
            System.setProperty("fml.gameDir", "run");
        }
        java.nio.file.Files.createDirectories(java.nio.file.Path.of(System.getProperty("fml.gameDir")));
        ClassLoader mods = MixinHost.boot(client, mixinConfigs());
        Thread.currentThread().setContextClassLoader(mods);
        Class.forName("example.Host", true, mods).getMethod("run", String[].class).invoke(null, (Object) args);
    }

    /** The [[mixins]] configs of every mods.toml on the class path. */
    static List<String> mixinConfigs() throws Exception {
        List<String> configs = new ArrayList<>();
        var tomls = HostExample.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (InputStream in = tomls.nextElement().openStream()) {
                Config toml = TomlFormat.instance().createParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                List<Config> mixins = toml.getOrElse("mixins", List.of());
                for (Config mixin : mixins) {
                    configs.add(mixin.get("config"));
                }
            }
        }
        configs.add("example.mixins.json"); // the example's own hook (see example.mixin)
        return configs;
    }
}
