package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.network.BargainPayload;
import io.github.ralrolin.dxdtensura.network.DxDNetwork;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingSwapItemsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The Bargain: an offer of the Balance Breaker made in a crisis.
 *
 * <p>Accepting costs the wielder the use of the off hand. Refusing, or
 * letting the offer run out, starts a wait before it can be offered again.
 */
public final class Bargain {

    private Bargain() {
    }

    /** Whether the offer may be made now. */
    public static boolean mayOffer(ManasSkillInstance instance, long now) {
        // Every condition must hold. refusedAt feeds the wait after a refusal or an expired offer.
        return DxDConfig.bargainEnabled()
                && !BargainState.bargained(instance)
                && !BreakerState.awakened(instance)
                && !BargainState.pending(instance)
                && BargainState.retryDue(BargainState.refusedAt(instance), now, DxDConfig.bargainRetrySeconds());
    }

    /** Opens the offer and shows the prompt to the player. */
    public static void offer(ManasSkillInstance instance, ServerPlayer player) {
        long now = player.level().getGameTime();
        int seconds = DxDConfig.bargainOfferSeconds();
        // Seconds to ticks. For example, 15 seconds keep the offer open for 300 ticks.
        BargainState.openOffer(instance, now, seconds * 20);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        // An unpublished integrated server can pause, so the prompt shows no
        // countdown there.
        boolean pauses = !player.server.isDedicatedServer() && !player.server.isPublished();
        // 0 tells the client to show no countdown.
        DxDNetwork.send(player, new BargainPayload(true, pauses ? 0 : seconds));
    }

    /**
     * The player's answer. Anything but a timely, unambiguous yes is a refusal.
     */
    public static void answer(ServerPlayer player, boolean accept) {
        BoostedGearSkill.instanceOf(player).ifPresent(instance -> {
            // A late answer does nothing here. Bargain.tick refuses the expired offer.
            if (!BargainState.open(instance, player.level().getGameTime())) {
                return; // the prompt closed before the packet arrived
            }
            // A yes is refused too if the Bargain was already made or the Dragon awakened
            // meanwhile.
            if (!accept
                    || BargainState.bargained(instance)
                    || BreakerState.awakened(instance)) {
                refuse(instance, player, true);
                return;
            }
            accept(instance, player);
        });
    }

    private static void accept(ManasSkillInstance instance, ServerPlayer player) {
        // Closing first shifts the explosion by the time held and closes the client prompt before
        // the Bargain is recorded.
        close(instance, player);
        BargainState.makeBargain(instance);
        GearDisplay.compute(instance).write(instance);
        // Silent here, since BARGAIN_MADE is said right after.
        emptyOffhand(player, false);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        Ddraig.say(player, DdraigLine.BARGAIN_MADE);
        Cutscene.playBalanceBreaker(instance, player, true);
    }

    private static void refuse(ManasSkillInstance instance, ServerPlayer player, boolean speak) {
        // Does nothing without an open offer, so logout and death call it without checking first.
        if (!BargainState.pending(instance)) {
            return;
        }
        close(instance, player);
        // This time starts the wait before the next offer.
        BargainState.markRefused(instance, player.level().getGameTime());
        if (speak) {
            Ddraig.say(player, DdraigLine.BARGAIN_REFUSED);
        }
    }

    // ---- resolution ————————————————————————————————————————————

    /**
     * Puts an open prompt away and tells the client to close it.
     */
    public static void close(ManasSkillInstance instance, ServerPlayer player) {
        if (!BargainState.pending(instance)) {
            return;
        }
        // Clamped at zero. For example, opened at 1000 and closed at 1100 gives a hold of 100. An
        // explosion ending at 1500 then ends at 1600.
        long held = Math.max(0, player.level().getGameTime() - BargainState.openedAt(instance));
        // The time the prompt was open does not count against a running
        // explosion: it and its roll marker are pushed back by that much.
        if (BoostState.exploding(instance) && held > 0) {
            long end = BoostState.explosionEndTick(instance);
            BoostState.delayExplosion(instance, held);
            // The marker moves only when it named this explosion, so it keeps naming the same one.
            if (BreakerState.rolledFor(instance) == end) {
                BreakerState.setRolledFor(instance, end + held);
            }
        }
        BargainState.closeOffer(instance);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        DxDNetwork.send(player, new BargainPayload(false, 0));
    }

    public static void tick(ManasSkillInstance instance, ServerPlayer player, long now) {
        // An offer whose time ran out is refused aloud.
        if (BargainState.pending(instance) && !BargainState.open(instance, now)) {
            refuse(instance, player, true);
        }
        // after the Bargain the off hand stays empty
        if (BargainState.bargained(instance) && !player.getOffhandItem().isEmpty()) {
            emptyOffhand(player, true);
        }
    }

    /** The off hand is emptied into the inventory, or dropped if it does not fit — never destroyed. */
    private static void emptyOffhand(ServerPlayer player, boolean speak) {
        ItemStack stack = player.getOffhandItem();
        if (stack.isEmpty()) {
            return;
        }
        // The hand is cleared first. Inventory.add then shrinks the stack by what it stored, and
        // only the rest is dropped.
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        player.getInventory().add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
        if (speak) {
            Ddraig.say(player, DdraigLine.LEFT_ARM);
        }
    }

    // ---- invulnerability ——————————————————————————————
    /**
     * The wielder cannot be hurt while the prompt is open, except by damage
     * that bypasses invulnerability.
     */
    public static boolean protects(ServerPlayer player, DamageSource source) {
        // Damage that bypasses invulnerability always gets through, open prompt or not.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        return BoostedGearSkill.instanceOf(player)
                .map(instance -> BargainState.open(instance, player.level().getGameTime()))
                .orElse(false);
    }

    /**
     * After the Bargain, swapping hands is cancelled.
     */
    public static void onSwapHands(LivingSwapItemsEvent.Hands event) {
        if (event.getEntity() instanceof ServerPlayer player
                && BoostedGearSkill.instanceOf(player)
                        .map(BargainState::bargained).orElse(false)) {
            event.setCanceled(true);
        }
    }

    /**
     * Logging out with the prompt open is a silent refusal.
     */
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            BoostedGearSkill.instanceOf(player)
                    .ifPresent(instance -> refuse(instance, player, false));
        }
    }

    /**
     * Death with the prompt open is a silent refusal.
     */
    static void onDeath(ManasSkillInstance instance, ServerPlayer player) {
        refuse(instance, player, false);
    }
}
