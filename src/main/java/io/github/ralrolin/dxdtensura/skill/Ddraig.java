/*
 * Speaks one of Ddraig's lines to a player who holds the Boosted Gear. It finds the gear's skill
 * instance and asks DdraigMath whether the line's repeat rule allows it, given the said, warned
 * and last-said marks in the instance's tag. It then records the matching mark and sends the
 * line's key to the client, flagged as important or as a warning by its kind.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.network.DdraigLinePayload;
import io.github.ralrolin.dxdtensura.network.DxDNetwork;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

/** Entry point for everything Ddraig says. */
public final class Ddraig {

    private Ddraig() {
    }

    /**
     * Speaks {@code line} to {@code host} if its rule allows. Returns whether the line was shown.
     */
    public static boolean say(ServerPlayer host, DdraigLine line) {
        // A player without the gear hears nothing, and no mark is written.
        Optional<ManasSkillInstance> found = BoostedGearSkill.instanceOf(host);
        if (found.isEmpty()) {
            return false;
        }

        ManasSkillInstance instance = found.get();
        long now = host.level().getGameTime();
        if (!DdraigMath.allowed(line.rule(), DdraigState.said(instance, line),
                DdraigState.warned(instance, line), DdraigState.lastSaid(instance, line), now,
                line.cooldownSeconds())) {
            return false;
        }

        // Each rule stores only the mark it checks: ONCE sets said, LATCH sets warned, and
        // COOLDOWN and ALWAYS store the current game time.
        switch (line.rule()) {
            case ONCE -> DdraigState.markSaid(instance, line);
            case LATCH -> DdraigState.markWarned(instance, line);
            default -> DdraigState.markLast(instance, line, now);
        }
        SkillAPI.getSkillsFrom(host).checkAndMarkDirty(instance);

        DxDNetwork.send(host, new DdraigLinePayload(line.key(), line.kind().important(),
                line.kind() == DdraigLine.Kind.WARNING));
        return true;
    }
}
