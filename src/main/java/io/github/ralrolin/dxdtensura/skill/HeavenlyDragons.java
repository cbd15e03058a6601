package io.github.ralrolin.dxdtensura.skill;

import dev.architectury.event.EventResult;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The rules between the Red and the White Dragon: one holder carries one of them, the two hear
 * each other near, and the one gear that carries a cutscene. Loaded on both sides.
 */
public final class HeavenlyDragons {

    /** How near the rivals must be to sense each other. */
    static final double RIVAL_RANGE = 64.0;

    private HeavenlyDragons() {
    }

    /** The player's dragon gear: the Boosted Gear, else Divine Dividing. */
    public static Optional<ManasSkillInstance> gearOf(Player player) {
        Optional<ManasSkillInstance> red = BoostedGearSkill.instanceOf(player);
        return red.isPresent() ? red : DivineDividingSkill.instanceOf(player);
    }

    public static void tickRivals(ServerPlayer white) {
        tickRivals(white, white.serverLevel().players());
    }

    /** Each Boosted Gear holder near the White Dragon's holder hears his line, and she hers. */
    public static void tickRivals(ServerPlayer white, List<? extends ServerPlayer> candidates) {
        for (ServerPlayer red : candidates) {
            if (red == white || red.level() != white.level()
                    || red.distanceToSqr(white) > RIVAL_RANGE * RIVAL_RANGE
                    || BoostedGearSkill.instanceOf(red).isEmpty()) continue;
            Albion.say(white, AlbionLine.RED_ONE_NEAR);
            Ddraig.say(red, DdraigLine.WHITE_ONE_NEAR);
        }
    }

    /**
     * Refuses one gear to the holder of the other, and Divine Dividing to a second holder while
     * the world allows only one.
     */
    public static EventResult onUnlockSkill(ManasSkillInstance instance, LivingEntity owner,
                                            Changeable<MutableComponent> message) {
        if (instance.getSkill() == DxDSkills.BOOSTED_GEAR.get()) {
            return DivineDividingSkill.instanceOf(owner).isPresent() ? EventResult.interruptFalse() : EventResult.pass();
        }
        if (instance.getSkill() != DxDSkills.DIVINE_DIVIDING.get()) return EventResult.pass();
        if (BoostedGearSkill.instanceOf(owner).isPresent()) return EventResult.interruptFalse();
        if (owner.getServer() != null && !AlbionHost.mayGain(AlbionHost.get(owner.getServer()).holders(),
                owner.getUUID(), DxDConfig.oneDivineDividingPerWorld())) return EventResult.interruptFalse();
        return EventResult.pass();
    }
}
