/*
 * Starts the mod's client in two ways. The first runs it in this JVM and checks what it registers:
 * the ddraig_speech HUD layer and both wings layers on the slim player skin. It then hands two
 * payloads to the client and checks that the speech box talks and the BargainScreen opens. The
 * second packs the built classes into a jar and runs the host example in its own process from that
 * jar.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralrolin.dxdtensura.client.BargainScreen;
import io.github.ralrolin.dxdtensura.client.DdraigSpeechBox;
import io.github.ralrolin.dxdtensura.client.devil.DevilWingsLayer;
import io.github.ralrolin.dxdtensura.client.divine.DivineWingsLayer;
import io.github.ralrolin.dxdtensura.network.BargainPayload;
import io.github.ralrolin.dxdtensura.network.DdraigLinePayload;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client start as the host example runs it: the mod's registrations, then its payloads reaching the screen and the HUD. */
class ClientStartTest {

    @Test
    void theClientStartsAndItsPayloadsReachTheScreenAndTheHud(@TempDir Path gameDir) throws Exception {
        System.setProperty("fml.gameDir", gameDir.toString());
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Host.client = true;
        Host.loadMod(Dist.CLIENT);
        ExampleServer server = ExampleServer.start();
        ExampleClient.start(server);
        assertTrue(ExampleClient.GUI_LAYERS.stream().anyMatch(layer -> layer.name().equals(
                ResourceLocation.fromNamespaceAndPath("dxdtensura", "ddraig_speech"))));
        // The wings are drawn by layers the mod adds to every player skin.
        Field field = LivingEntityRenderer.class.getDeclaredField("layers");
        // The renderer keeps its layers in a private field, which is read here through reflection
        // on the slim skin's renderer.
        field.setAccessible(true);
        List<?> layers = (List<?>) field.get(ExampleClient.SKINS.get(PlayerSkin.Model.SLIM));
        assertTrue(layers.stream().anyMatch(DevilWingsLayer.class::isInstance));
        assertTrue(layers.stream().anyMatch(DivineWingsLayer.class::isInstance));

        // What the server sends its player arrives at the handlers the mod registered.
        Host.deliverToClient(ExampleServer.operator(), new DdraigLinePayload(DdraigLine.INTRO.key(), true, false));
        // Both payloads reach the operator's client before any tick; the 20 rounds below give the
        // handlers they land in time to act.
        Host.deliverToClient(ExampleServer.operator(), new BargainPayload(true, 30));
        for (int i = 0; i < 20; i++) {
            server.tick();
            ExampleClient.tick();
        }
        assertTrue(DdraigSpeechBox.speaking());
        assertInstanceOf(BargainScreen.class, ExampleClient.minecraft.screen);
    }

    @Test
    void theClientStartsWithTheModPackagedInAJar(@TempDir Path dir) throws Exception {
        // The mod as it ships: its classes and resources in one jar, in place of the build's folder.
        Path classes = Path.of("target/classes").toAbsolutePath();
        Path jar = dir.resolve("dxdtensura.jar");
        // The jar stream and the walk's stream are both closed when the block ends.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
            // Files.walk yields the classes folder itself first, and skip(1) drops it, leaving
            // every file and folder beneath.
            for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                // Jar entry names use forward slashes on every platform, so a Windows path such as
                // io\github\X.class becomes io/github/X.class.
                String name = classes.relativize(file).toString().replace('\\', '/');
                // A folder's entry ends in a slash, which marks it as a directory in the jar.
                out.putNextEntry(new JarEntry(Files.isDirectory(file) ? name + "/" : name));
                if (!Files.isDirectory(file)) {
                    Files.copy(file, out);
                }
            }
        }
        // The test class path is read from surefire.test.class.path when set, else from
        // java.class.path, and the built classes folder in it is swapped for the jar, so anything
        // reading java.class.path afterwards finds the packed mod instead.
        System.setProperty("java.class.path", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
                .replace(classes.toString(), jar.toString()));
        // The run is bounded at 20 ticks as a client, which the expected "stopped after 20 ticks"
        // line then confirms.
        String out = HostProcess.run(dir, List.of("example.ticks=20"), List.of("--client"), List.of());
        // The whole output is the failure message, so a failed start shows why.
        assertTrue(out.contains("stopped after 20 ticks"), out);
    }
}
