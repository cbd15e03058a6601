/*
 * Decides whether one of Albion's lines may be shown to a player and, if so, records it and sends
 * it to the client. It finds the player's Divine Dividing instance, passes the line's rule, said
 * bit, last-said time and cooldown to DdraigMath.allowed, then updates AlbionState and sends a
 * DdraigLinePayload.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.network.DdraigLinePayload;
import io.github.ralrolin.dxdtensura.network.DxDNetwork;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

/** Entry point for everything Albion says. */
public final class Albion {

    private Albion() {
    }

    /**
     * Speaks {@code line} to {@code host} if its rule allows. Returns whether the line was shown.
     */
    public static boolean say(ServerPlayer host, AlbionLine line) {
        // Without Divine Dividing there is no instance tag to hold the line's state, so nothing is
        // said.
        Optional<ManasSkillInstance> found = DivineDividingSkill.instanceOf(host);
        if (found.isEmpty()) {
            return false;
        }

        ManasSkillInstance instance = found.get();
        long now = host.level().getGameTime();
        if (!DdraigMath.allowed(line.rule(), AlbionState.said(instance, line), false,
                AlbionState.lastSaid(instance, line), now, line.cooldownSeconds())) {
            return false;
        }

        // ONCE lines set their bit; every other rule, ALWAYS included, stores now as the last-said
        // time.
        if (line.rule() == DdraigLine.Rule.ONCE) {
            AlbionState.markSaid(instance, line);
        } else {
            AlbionState.markLast(instance, line, now);
        }
        // Flags the changed instance to the player's skill storage so the updated tag is kept.
        SkillAPI.getSkillsFrom(host).checkAndMarkDirty(instance);

        DxDNetwork.send(host, new DdraigLinePayload(line.key(), line.kind().important(),
                line.kind() == DdraigLine.Kind.WARNING, true));
        return true;
    }
}
