package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;
import io.github.ralrolin.dxdtensura.skill.DdraigState;
import io.github.ralrolin.dxdtensura.skill.JuggernautState;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Juggernaut Drive's chant, typed as chat at the host example's console. */
class ChantTest {

    @Test
    void aSlipOfTheTongueDrawsDdraigsWarningAndOnlyTheWholeLineCounts(@TempDir Path gameDir) throws Exception {
        System.setProperty("fml.gameDir", gameDir.toString());
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Host.loadMod(Dist.DEDICATED_SERVER);
        ExampleServer server = ExampleServer.start();
        ServerPlayer player = ExampleServer.operator();
        SkillAPI.getSkillsFrom(player).learnSkill(DxDSkills.BOOSTED_GEAR.get().createDefaultInstance());
        ManasSkillInstance gear = BoostedGearSkill.instanceOf(player).orElseThrow();
        BreakerState.awaken(gear);
        BoostState.setSummoned(gear, true);
        // The armour must be on, and activate's true shows it took, before any chant is tried.
        assertTrue(BalanceBreaker.activate(gear, player, false));
        JuggernautState.learn(gear);
        String line = DxDConfig.incantationLine(1).get(0);

        server.console("nice weather today");
        // Long.MIN_VALUE is what lastSaid holds for a line never spoken, so plain chat drew no
        // warning.
        assertEquals(Long.MIN_VALUE, DdraigState.lastSaid(gear, DdraigLine.WRONG_WORDS));
        // Two characters fewer is at most two single-letter edits, and IncantationMatcher.nearMiss
        // never allows fewer than two.
        server.console(line.substring(0, line.length() - 2));
        assertNotEquals(Long.MIN_VALUE, DdraigState.lastSaid(gear, DdraigLine.WRONG_WORDS));
        assertEquals(0, JuggernautState.line(gear));
        server.console(line);
        assertEquals(1, JuggernautState.line(gear));
    }
}
