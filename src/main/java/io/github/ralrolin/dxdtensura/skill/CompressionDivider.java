package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * The Compression Divider press: rank the held chain target up, or slash a new one. This rides the
 * same {@link DivideAction#divide} as the other divides, so it shares the chain and the divide cap.
 * A capped press plays nothing.
 */
public final class CompressionDivider {
    private CompressionDivider() {
    }

    /** Apply one press: resolve the target, divide it once, and arm the cooldown at the cap. */
    public static void press(ManasSkillInstance instance, ServerPlayer holder) {
        LivingEntity held = chainTarget(instance, holder);
        LivingEntity target = held;
        // A held chain target skips the strength check and the chain start, both of which run only
        // for a fresh slash.
        boolean chained = held != null;
        if (target == null) {
            target = DivideAction.slashTarget(holder);
            if (target == null) {
                DivineDividingSkill.actionBar(holder, "message.dxdtensura.divine_breaker.nothing_divided");
                return;
            }
            if (DivideAction.beyond(instance, holder, target)) {
                DivineDividingSkill.actionBar(holder, "message.dxdtensura.divide.too_strong");
                return;
            }
        }
        int max = DivideAction.cap(instance, target);
        // The cap is checked before any effect or sound plays, so a capped press plays nothing and
        // arms no cooldown.
        if (DivideAction.divides(instance, target) >= max) {
            DivineDividingSkill.actionBar(holder, "message.dxdtensura.divide.capped");
            return;
        }
        long now = holder.level().getGameTime();
        if (!chained) {
            // A chain is started only for a new target, and only once every check has passed.
            DivideAction.startChain(instance, target, now);
        }
        // Each press is one slash, alternating hands by divide count.
        boolean off = DivideMath.offHandSlash(DivideAction.divides(instance, target) + 1);
        GearEffect.DIVIDE_SLASH.playOn(holder, target, off ? 1.0F : 0.0F);
        DxDSounds.playAt(holder, DxDSounds.DIVIDE_SLASH);
        // The divide itself runs through the deferred overload handling.
        final int[] level = new int[1];
        final LivingEntity divided = target;
        DivineBreaker.deferOverload(instance, holder, () -> level[0] = DivideAction.divide(instance, holder, divided, true).level());
        // Reaching the cap arms the compression cooldown.
        if (level[0] >= max) {
            instance.setCoolDown(DxDConfig.compressionCooldownSeconds(), DivineDividingSkill.MODE_COMPRESSION_DIVIDER);
        }
        GearEffect.COMPRESSION_DIVIDER.playOn(holder, target, level[0]);
        Albion.say(holder, AlbionLine.COMPRESSION);
        SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(instance);
    }

    /** A still-living chain target in the holder's level, or null to slash a new one. */
    private static LivingEntity chainTarget(ManasSkillInstance instance, ServerPlayer holder) {
        UUID id = DivideState.target(instance);
        // The lookup is scoped to the holder's server level, so a target in another dimension
        // reads as null and a new slash is made.
        Entity entity = id == null ? null : holder.serverLevel().getEntity(id);
        return entity instanceof LivingEntity living && living.isAlive() ? living : null;
    }
}
