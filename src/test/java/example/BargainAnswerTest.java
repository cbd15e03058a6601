/*
 * Plays a Bargain from offer to armour across a running server and client. The server offers it,
 * the client's BargainScreen opens, a click on its first button answers, and the test then checks
 * that the gear was bargained early and stands transformed. The outer test only prepares the
 * transforming class loader and runs the nested Game again inside it, so every class Game touches
 * is loaded there.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.ralrolin.dxdtensura.client.BargainScreen;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.Bargain;
import io.github.ralrolin.dxdtensura.skill.BargainState;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;

import java.io.ByteArrayInputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Bargain offered on the server and answered from the client, through the screen's own button. */
class BargainAnswerTest {

    @Test
    void acceptOnTheScreenFormsTheEarlyArmourOnTheServer(@TempDir Path gameDir) throws Exception {
        // Points the game's folder at JUnit's temporary directory, which JUnit removes after the
        // test.
        System.setProperty("fml.gameDir", gameDir.toString());
        // An empty standard input ends at its first read, so nothing is left waiting on the
        // terminal.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        // The payloads cross through the example's mixin hook, so the game runs in the transforming loader, as HostExample runs it.
        ClassLoader mods = MixinHost.boot(true, HostExample.mixinConfigs());
        // Classes the game looks up by name through the thread's context loader come from the
        // transforming loader too.
        Thread.currentThread().setContextClassLoader(mods);
        byte[] game = BargainAnswerTest.class.getResourceAsStream("BargainAnswerTest$Game.class").readAllBytes();
        // Game's own class file is read as bytes and defined afresh in the mods loader, in
        // example.Host's package; the private lookup grants the package access defineClass needs.
        // That copy links Host and the other example classes through the mods loader, and the cast
        // to Callable still holds because java.lang types are the same for both loaders.
        Class<?> inMods = MethodHandles.privateLookupIn(mods.loadClass("example.Host"), MethodHandles.lookup()).defineClass(game);
        ((Callable<?>) inMods.getConstructor().newInstance()).call();
    }

    public static final class Game implements Callable<Void> {
        @Override
        @SuppressWarnings("unchecked")
        public Void call() throws Exception {
            Host.client = true;
            Host.loadMod(Dist.CLIENT);
            ExampleServer server = ExampleServer.start();
            ExampleClient.start(server);
            ServerPlayer player = ExampleServer.operator();
            SkillAPI.getSkillsFrom(player).learnSkill(DxDSkills.BOOSTED_GEAR.get().createDefaultInstance());
            ManasSkillInstance gear = BoostedGearSkill.instanceOf(player).orElseThrow();
            BoostState.setSummoned(gear, true);
            Bargain.offer(gear, player);
            // One tick on each side carries the offer to the client, where the screen checked
            // below must then be open.
            server.tick();
            ExampleClient.tick();

            BargainScreen screen = assertInstanceOf(BargainScreen.class, ExampleClient.minecraft.screen);
            Field widgets = Screen.class.getDeclaredField("widgets");
            widgets.setAccessible(true);
            // The accept button is taken as the first widget the screen added.
            Button accept = ((List<Button>) widgets.get(screen)).get(0);
            // A click one pixel inside its top-left corner, with button 0, goes through the
            // screen's own handler as a player's click would.
            screen.mouseClicked(accept.x + 1, accept.y + 1, 0);
            // The Balance Breaker's film starts on both sides; a fresh sneak skips it to the armour.
            for (int i = 0; i < 3; i++) {
                server.tick();
                ExampleClient.tick();
                // Shift is up on the first round and down on the next two (i=0 up, i=1 and i=2
                // down), so the sneak begins only after the film has started.
                ExampleClient.minecraft.options.keyShift.setDown(i > 0);
            }
            // One more server tick follows the last sneak before the state is read.
            server.tick();
            assertTrue(BargainState.bargained(gear) && BargainState.early(gear));
            assertTrue(BreakerState.transformed(gear, player.level().getGameTime()));
            return null;
        }
    }
}
