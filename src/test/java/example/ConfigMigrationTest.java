package example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A server config written by an older version, loaded as the host loads the mod's configs. */
class ConfigMigrationTest {

    @Test
    void onlyTheChangesNewerThanTheFileMoveItsOldDefaults(@TempDir Path gameDir) throws Exception {
        System.setProperty("fml.gameDir", gameDir.toString());
        Path file = gameDir.resolve("config").resolve("dxdtensura-server.toml");
        Files.createDirectories(file.getParent());
        // Written at version 1: its maxStacks of 5 is that version's own choice, while the
        // Dragon Shot's 20 is the default version 2 replaced.
        Files.writeString(file, """
                configVersion = 1
                [boosted_gear]
                maxStacks = 5
                dragonShotBaseDamage = 20.0
                """);

        Host.loadMod(Dist.DEDICATED_SERVER);

        Config written = TomlFormat.instance().createParser().parse(Files.readString(file));
        assertEquals(2, ((Number) written.get("configVersion")).intValue());
        assertEquals(5, ((Number) written.get("boosted_gear.maxStacks")).intValue());
        assertEquals(5.0, ((Number) written.get("boosted_gear.dragonShotBaseDamage")).doubleValue());
    }
}
