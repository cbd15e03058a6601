/*
 * Loads the mod on the client side with a server and a client in this JVM, and teaches the
 * server's operator the Boosted Gear with it summoned. It then renders the sacred_gear_hud layer
 * into a GuiGraphics that only counts drawString calls. Before any tick, the client's player has
 * no gear and nothing is drawn. After one server tick and one client tick, the skill is on the
 * client's player and the layer draws text.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A gear learned on the server reaches the client's player, and so the Sacred Gear HUD layer. */
class GearHudSyncTest {
    /**
     * Counts the drawString calls from the HUD layer. It is static so the anonymous GuiGraphics
     * can reach it, and it is never reset: the second check counts from zero only because the
     * first render drew nothing.
     */
    private static int texts;

    @Test
    void aGearLearnedOnTheServerShowsInTheClientsHud(@TempDir Path gameDir) throws Exception {
        System.setProperty("fml.gameDir", gameDir.toString());
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Host.client = true;
        Host.loadMod(Dist.CLIENT);
        ExampleServer server = ExampleServer.start();
        ExampleClient.start(server);
        ServerPlayer player = ExampleServer.operator();
        SkillAPI.getSkillsFrom(player).learnSkill(DxDSkills.BOOSTED_GEAR.get().createDefaultInstance());
        BoostState.setSummoned(BoostedGearSkill.instanceOf(player).orElseThrow(), true);
        LayeredDraw.Layer hud = ExampleClient.GUI_LAYERS.stream().filter(layer -> layer.name().equals(
                ResourceLocation.fromNamespaceAndPath("dxdtensura", "sacred_gear_hud"))).findFirst().orElseThrow().layer();
        GuiGraphics counting = new GuiGraphics(960, 540) { // a 1920x1080 window at GUI scale 2, wide enough for the panel
            @Override
            public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
                texts++;
                return x;
            }
        };
        hud.render(counting, ExampleClient.minecraft.timer);
        // So far the gear exists only on the server, so the layer has nothing to show.
        assertEquals(0, texts);

        // One server tick followed by one client tick brings the gear across to the client's
        // player.
        server.tick();
        ExampleClient.tick();
        assertTrue(BoostedGearSkill.instanceOf(ExampleClient.minecraft.player).isPresent());
        hud.render(counting, ExampleClient.minecraft.timer);
        assertTrue(texts > 0);
    }
}
