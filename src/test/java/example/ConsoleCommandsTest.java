/*
 * Runs the host example in its own process through HostProcess.run, types /dxdtensura commands at
 * its console and looks for the lang file's replies in the captured output. The example.sender
 * property picks who types them: left unset, the replies name Dev; guest gives a player who is no
 * operator, and console gives the server console. Every typed list ends with /stop, so the process
 * exits on its own instead of running until HostProcess's five-minute wait gives up.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /dxdtensura commands typed at the host example's console, answered in the lang file's words. */
class ConsoleCommandsTest {

    @Test
    void theOperatorsCommandsAnswer(@TempDir Path gameDir) throws Exception {
        // With no name given, these commands act on the sender, and the replies show that sender
        // to be Dev.
        String out = HostProcess.run(gameDir, List.of(), List.of(), List.of(
                "/dxdtensura eastereggs",
                "/dxdtensura eastereggs reset",
                "/dxdtensura lifespan clear",
                "/dxdtensura albion take",
                "/dxdtensura divinedividing holder",
                "/dxdtensura divinedividing release Dev",
                "/stop"));
        // assertAll reports every missing reply at once, and each carries the whole output as its
        // message.
        assertAll(
                () -> assertTrue(out.contains("Easter eggs still waiting: the pet, Half Dimension"), out),
                () -> assertTrue(out.contains("Both easter eggs can be found again"), out),
                () -> assertTrue(out.contains("Cleared the lifespan debt of Dev"), out),
                () -> assertTrue(out.contains("Dev holds no power of Albion's"), out),
                () -> assertTrue(out.contains("No one holds Divine Dividing"), out),
                () -> assertTrue(out.contains("Released Divine Dividing from Dev"), out));
    }

    @Test
    void aPlayerWhoIsNoOperatorIsRefused(@TempDir Path gameDir) throws Exception {
        String out = HostProcess.run(gameDir, List.of("example.sender=guest"), List.of(), List.of(
                "/dxdtensura eastereggs reset", "/stop"));
        // Brigadier answers a command whose permission check fails as unknown, not as refused.
        assertTrue(out.contains("Unknown or incomplete command"), out);
        assertFalse(out.contains("Both easter eggs can be found again"), out);
    }

    @Test
    void theServerConsoleMustNameItsTargets(@TempDir Path gameDir) throws Exception {
        // The console has no player of its own, so the nameless form fails while the form naming
        // Dev succeeds.
        String out = HostProcess.run(gameDir, List.of("example.sender=console"), List.of(), List.of(
                "/dxdtensura lifespan clear", "/dxdtensura lifespan clear Dev", "/stop"));
        assertTrue(out.contains("A player is required to run this command here"), out);
        assertTrue(out.contains("Cleared the lifespan debt of Dev"), out);
    }
}
