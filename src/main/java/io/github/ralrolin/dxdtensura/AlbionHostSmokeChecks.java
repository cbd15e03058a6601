/*
 * Builds smoke-test checks for the rule that only one player per world may hold the Divine
 * Dividing skill. Each check runs inside keeping, which clears the recorded holders in AlbionHost
 * world data, runs the check, and then restores the original holders and reapplies the
 * reincarnation pool. The checks use fake players and name-derived UUIDs, call
 * HeavenlyDragons.onUnlockSkill directly, inspect ReincarnationMenu's skill pool, switch the
 * config rule off, and dispatch the release command. Each check logs its findings and passes only
 * if every condition it tests holds.
 */
package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.AlbionHost;
import io.github.ralrolin.dxdtensura.skill.HeavenlyDragons;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.util.FakePlayer;

final class AlbionHostSmokeChecks {

    private AlbionHostSmokeChecks() {
    }

    /**
     * Every check is wrapped in keeping, so each one starts with no holders and leaves none of its
     * own behind.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();
        checks.add(new SmokeTest.Check("one divine dividing: refused to another while someone holds it, not to the holder",
                () -> keeping(server, () -> unlockRefusedWhileHeld(server))));
        checks.add(new SmokeTest.Check("one divine dividing: out of the reincarnation pool while held, back when free",
                () -> keeping(server, () -> poolLeavesWhileHeld(server))));
        checks.add(new SmokeTest.Check("one divine dividing: with the rule off nothing is refused",
                () -> keeping(server, () -> ruleOffRefusesNothing(server))));
        checks.add(new SmokeTest.Check("one divine dividing: the release command frees it for an absent holder",
                () -> keeping(server, () -> releaseCommandFreesIt(server))));
        return checks;
    }

    /** Holdership is real world state — restore it, or it follows the smoke test into the save. */
    private static boolean keeping(MinecraftServer server, BooleanSupplier check) {
        AlbionHost data = AlbionHost.get(server);
        // A snapshot copy is taken, so removing the holders from data on the next line does not
        // change what is restored later.
        Set<UUID> before = new HashSet<>(data.holders());
        before.forEach(data::remove);
        try {
            return check.getAsBoolean();
        } finally {
            // Holders the check added are cleared through a copy, so removal does not run over the
            // set being iterated.
            new HashSet<>(data.holders()).forEach(data::remove);
            before.forEach(data::add);
            // The pool is recomputed after the restore, so it matches the original holders rather
            // than the check's last state.
            AlbionHost.applyPool(server);
        }
    }

    private static ManasSkillInstance wings() {
        return DxDSkills.DIVINE_DIVIDING.get().createDefaultInstance();
    }

    private static boolean unlockRefusedWhileHeld(MinecraftServer server) {
        FakePlayer other = DivineSmokeChecks.player(server, "host_other");
        FakePlayer holder = DivineSmokeChecks.player(server, "host_holder");
        AlbionHost.get(server).add(holder.getUUID());

        // A false result from onUnlockSkill is read as a refusal, and any other result as a pass.
        boolean otherRefused = HeavenlyDragons.onUnlockSkill(wings(), other, Changeable.of(null)).isFalse();
        boolean holderPasses = !HeavenlyDragons.onUnlockSkill(wings(), holder, Changeable.of(null)).isFalse();

        AlbionHost.get(server).remove(holder.getUUID());
        // With the holder removed, the same other player must now pass, which shows the refusal
        // came only from the holding.
        boolean freeAgain = !HeavenlyDragons.onUnlockSkill(wings(), other, Changeable.of(null)).isFalse();

        DxDTensura.LOGGER.info("[dxdtensura] one divine dividing: other refused={} holder passes={} free again={}",
                otherRefused, holderPasses, freeAgain);
        return otherRefused && holderPasses && freeAgain;
    }

    private static boolean poolLeavesWhileHeld(MinecraftServer server) {
        // A name-derived UUID is the same on every run, so the remove below finds the exact id
        // added here without any player.
        AlbionHost.get(server).add(UUID.nameUUIDFromBytes("dxdtensura-host-pool".getBytes()));
        AlbionHost.applyPool(server);
        boolean outWhileHeld = !ReincarnationMenu.getSkillPool().contains(DxDSkills.DIVINE_DIVIDING.get());

        AlbionHost.get(server).remove(UUID.nameUUIDFromBytes("dxdtensura-host-pool".getBytes()));
        AlbionHost.applyPool(server);
        // The result is compared with the config setting rather than expected to be true. For
        // example, with the config off the skill stays absent, and false == false still passes.
        boolean backWhenFree = ReincarnationMenu.getSkillPool().contains(DxDSkills.DIVINE_DIVIDING.get())
                == DxDConfig.addDivineDividingToReincarnationPool();

        DxDTensura.LOGGER.info("[dxdtensura] one divine dividing: out while held={} back when free={}",
                outWhileHeld, backWhenFree);
        return outWhileHeld && backWhenFree;
    }

    private static boolean ruleOffRefusesNothing(MinecraftServer server) {
        FakePlayer other = DivineSmokeChecks.player(server, "host_rule_off");
        AlbionHost.get(server).add(UUID.nameUUIDFromBytes("dxdtensura-host-rule".getBytes()));

        // The prior rule value is restored in finally, so a throwing check cannot leave the rule
        // switched off.
        boolean was = DxDConfig.ONE_DIVINE_DIVIDING_PER_WORLD.get();
        DxDConfig.ONE_DIVINE_DIVIDING_PER_WORLD.set(false);
        try {
            // Another UUID holds the skill here, so with the rule on this unlock would be refused;
            // with it off it must pass.
            return !HeavenlyDragons.onUnlockSkill(wings(), other, Changeable.of(null)).isFalse();
        } finally {
            DxDConfig.ONE_DIVINE_DIVIDING_PER_WORLD.set(was);
        }
    }

    private static boolean releaseCommandFreesIt(MinecraftServer server) {
        // An absent holder: a uuid the profile cache knows, but no player on the server.
        UUID absent = UUID.nameUUIDFromBytes("dxdtensura-host-absent".getBytes());
        String name = "dxdhostabsent";
        // The profile cache entry lets the command resolve the name to this UUID while no such
        // player is online.
        server.getProfileCache().add(new GameProfile(absent, name));

        AlbionHost data = AlbionHost.get(server);
        data.add(absent);

        // Output is suppressed, so the command's feedback does not reach the server output during
        // the test.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(),
                "dxdtensura divinedividing release " + name);

        boolean freed = !data.holders().contains(absent);
        // The release must be reported exactly once, then not again.
        boolean once = data.takeReleased(absent) && !data.takeReleased(absent);

        DxDTensura.LOGGER.info("[dxdtensura] one divine dividing: release freed={} released once={}",
                freed, once);
        return freed && once;
    }
}
