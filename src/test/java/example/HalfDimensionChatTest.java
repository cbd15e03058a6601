/*
 * Loads the mod as a dedicated server and gives the operator, who speaks, an awakened Boosted
 * Gear. Fake players placed 5 blocks east of the speaker get one too. The first console message
 * that names Half Dimension puts a nearby holder's gear into drive stacks with gag boosting. It
 * leaves the speaker's own gear alone and marks the world's EasterEggWorldData as used. A second
 * message then finds that mark set and leaves a newly added holder unchanged.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.EasterEggWorldData;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Half Dimension gag, set off by chat at the host example's console as the game would. */
class HalfDimensionChatTest {

    @Test
    void namingHalfDimensionArmoursANearbyHolderOncePerWorldButNeverTheSpeaker(@TempDir Path gameDir) throws Exception {
        System.setProperty("fml.gameDir", gameDir.toString());
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Host.loadMod(Dist.DEDICATED_SERVER);
        ExampleServer server = ExampleServer.start();
        ServerPlayer speaker = ExampleServer.operator();
        ServerPlayer holder = holderBeside(speaker, "holder");
        giveAwakenedGear(speaker);

        // The phrase sits in the middle of a longer sentence and still sets off the gag.
        server.console("they say Half Dimension halves everything");
        ManasSkillInstance gear = BoostedGearSkill.instanceOf(holder).orElseThrow();
        assertTrue(BreakerState.driveStacks(gear) && BreakerState.gagBoosting(gear));
        assertFalse(BreakerState.driveStacks(BoostedGearSkill.instanceOf(speaker).orElseThrow()));
        // The mark is kept per server, so it outlives this message and blocks the next one.
        assertTrue(EasterEggWorldData.get(speaker.getServer()).halfDimensionUsed());

        // The world's one is spent: a second holder hears it in vain.
        ServerPlayer later = holderBeside(speaker, "later");
        server.console("Half Dimension!");
        assertFalse(BreakerState.driveStacks(BoostedGearSkill.instanceOf(later).orElseThrow()));
    }

    private static ServerPlayer holderBeside(ServerPlayer speaker, String name) {
        ServerPlayer holder = FakePlayerFactory.get(speaker.serverLevel(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        holder.setPos(speaker.getX() + 5, speaker.getY(), speaker.getZ());
        speaker.serverLevel().addFreshEntity(holder);
        giveAwakenedGear(holder);
        return holder;
    }

    private static void giveAwakenedGear(ServerPlayer player) {
        // The skill has to be learned first: until then instanceOf finds nothing, and orElseThrow
        // throws.
        SkillAPI.getSkillsFrom(player).learnSkill(DxDSkills.BOOSTED_GEAR.get().createDefaultInstance());
        BreakerState.awaken(BoostedGearSkill.instanceOf(player).orElseThrow());
    }
}
