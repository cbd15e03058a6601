/*
 * Loads the mod as a dedicated server and gives the operator an awakened Boosted Gear. It also
 * adds a second player, the rival. killed tames a fresh wolf to the owner, spawns it, and hits it
 * with a player attack from the chosen killer. The owner killing their own pet leaves the gear out
 * of the dragon. The rival's kill of the same kind of pet puts it into the dragon.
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
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pet gag, set off by the death of a pet as the game posts it. */
class PetGagTest {

    @Test
    void onlyAnotherPlayersKillOfThePetFormsTheFreeDragon(@TempDir Path gameDir) throws Exception {
        System.setProperty("fml.gameDir", gameDir.toString());
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Host.loadMod(Dist.DEDICATED_SERVER);
        ExampleServer.start();
        ServerPlayer owner = ExampleServer.operator();
        SkillAPI.getSkillsFrom(owner).learnSkill(DxDSkills.BOOSTED_GEAR.get().createDefaultInstance());
        BreakerState.awaken(BoostedGearSkill.instanceOf(owner).orElseThrow());
        // The rival is built directly and pushed into the live player list instead of going
        // through placeNewPlayer, so the server counts a second player.
        ServerPlayer rival = new ServerPlayer(owner.getServer(), owner.serverLevel(),
                new GameProfile(UUID.nameUUIDFromBytes("rival".getBytes()), "Rival"));
        owner.getServer().getPlayerList().getPlayers().add(rival);

        // The owner's own kill is no gag.
        killed(owner, owner);
        // This is checked before the rival's kill, so the later true can only come from the rival.
        assertFalse(JuggernautDrive.inDragon(gear(owner)));
        killed(owner, rival);
        assertTrue(JuggernautDrive.inDragon(gear(owner)));
    }

    private static void killed(ServerPlayer owner, ServerPlayer killer) {
        Wolf wolf = EntityType.WOLF.create(owner.serverLevel());
        wolf.tame(owner);
        owner.serverLevel().addFreshEntity(wolf);
        // 10,000 damage is far above a wolf's health, so this one hit kills it, and the game posts
        // the death with the killer as attacker.
        wolf.hurt(killer.damageSources().playerAttack(killer), 10_000);
    }

    private static ManasSkillInstance gear(ServerPlayer owner) {
        return BoostedGearSkill.instanceOf(owner).orElseThrow();
    }
}
