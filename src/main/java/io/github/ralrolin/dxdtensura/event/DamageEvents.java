/*
 * Handles damage events for the Boosted Gear. Incoming damage is cancelled when a Bargain protects
 * a player holder, or scaled up when the attacker carries Transferred Boost. Hurt players are
 * passed to Balance Breaker, and kills by a boosted bare hit draw a Ddraig remark. ownStacksOnHit
 * supplies the stacks for the transfer factor, taken from a dragon shot's spent stacks or from the
 * attacker's melee boost.
 */
package io.github.ralrolin.dxdtensura.event;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.Bargain;
import io.github.ralrolin.dxdtensura.skill.BoostMath;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerMath;
import io.github.ralrolin.dxdtensura.skill.Ddraig;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class DamageEvents {

    private DamageEvents() {}

    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // A Bargain that protects the holder cancels the hit.
        if (event.getEntity() instanceof ServerPlayer holder
                && Bargain.protects(holder, event.getSource())) {
            event.setCanceled(true);
            return;
        }
        // Transferred Boost scales the attacker's hit by its level and the attacker's own stacks.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        MobEffectInstance transferred = attacker.getEffect(DxDEffects.TRANSFERRED_BOOST);
        if (transferred == null) return;
        // The amplifier counts from zero, so the level passed is amplifier + 1; an amplifier of 1
        // gives level 2.
        double factor = BoostMath.transferFactor(transferred.getAmplifier() + 1,
                ownStacksOnHit(attacker, event.getSource()));
        // A factor of 1 or less leaves the amount as it was and skips the marking and the log.
        if (factor > 1.0) {
            float before = event.getAmount();
            event.setAmount((float) (before * factor));
            OwnHits.mark(event.getEntity());
            DxDTensura.LOGGER.debug("[dxdtensura] transferred boost on a hit by {} on {}: {} -> {} (x{}; level={} own={} {}s left)",
                    attacker.getName().getString(), event.getEntity().getType().toShortString(),
                    before, event.getAmount(), factor,
                    transferred.getAmplifier() + 1, ownStacksOnHit(attacker, event.getSource()),
                    transferred.getDuration() / 20);
        }
    }

    /** Lets Balance Breaker react to the holder being hurt. */
    public static void onDamagePost(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Passes the original damage, before reductions, and a random double in [0, 1) from the
        // player's RNG.
        BoostedGearSkill.instanceOf(player).ifPresent(instance -> BalanceBreaker.onHolderHurt(
                instance, player, event.getSource(), event.getOriginalDamage(), player.getRandom().nextDouble()));
    }

    /**
     * Ddraig remarks on bosses and worthy foes killed by a boosted bare hit.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        DamageSource source = event.getSource();
        // Only kills credited to a server player count, and a holder killing themselves is
        // ignored.
        if (!(source.getEntity() instanceof ServerPlayer holder) || event.getEntity() == holder) return;
        BoostedGearSkill.instanceOf(holder).ifPresent(instance -> {
            if (!BoostedGearSkill.boostedBareHit(instance, holder, source)) return;
            LivingEntity victim = event.getEntity();
            // The bosses tag is checked first, so the worthy check and its EP comparison run only
            // for non-boss victims.
            if (victim.getType().is(Tags.EntityTypes.BOSSES)) {
                Ddraig.say(holder, DdraigLine.BOSS_DOWN);
            } else if (BreakerMath.worthy(victim instanceof Player,
                    EnergyHelper.getMaxEP(victim), EnergyHelper.getMaxEP(holder),
                    DxDConfig.breakerWorthyEpPercent())) {
                Ddraig.say(holder, DdraigLine.WORTHY_DOWN);
            }
        });
    }

    /**
     * The Boost an incoming hit carries with it: a dragon shot brings the stacks it
     * was spent on; melee comes from the holder's live Boost.
     */
    public static int ownStacksOnHit(LivingEntity attacker, DamageSource source) {
        // A dragon shot reports the stacks it was fired with, rather than the attacker's current
        // Boost.
        if (source.getDirectEntity() instanceof DragonShotProjectile shot)
            return shot.stacksUsed();
        return BoostedGearSkill.instanceOf(attacker)
                .map(instance -> BoostedGearSkill.meleeBoostStacks(instance, attacker, source))
                .orElse(0);
    }
}
