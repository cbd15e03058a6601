package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.race.DevilWings;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.jetbrains.annotations.Nullable;

/**
 * The flat stats and free flight granted by the breaker form.
 *
 * The stats are applied through stable, id-keyed transient modifiers that are updated in place and
 * dropped again on {@link #remove}.
 */
public final class BreakerStats {
    /**
     * The ids stay fixed, so each apply updates the same modifier instead of stacking a new one.
     */
    public static final ResourceLocation ARMOR = id("breaker_armor");
    public static final ResourceLocation TOUGHNESS = id("breaker_toughness");
    public static final ResourceLocation KNOCKBACK = id("breaker_knockback");
    public static final ResourceLocation SPEED = id("breaker_speed");

    private BreakerStats() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", path);
    }

    /**
     * Applies the four flat stats and the free flight. Flight is withheld when disabled in the
     * config, during the early bargain stage, and while in dragon form; flight this granted is then
     * revoked.
     */
    public static void apply(ServerPlayer player, ManasSkillInstance instance) {
        applyStats(player);
        // Flight is taken back only when the breaker's own flag says it granted it. Flight from
        // another source is left alone.
        if (!DxDConfig.breakerFlight() || BargainState.early(instance) || JuggernautDrive.inDragon(instance)) {
            if (BreakerState.grantedFlight(instance)) {
                revokeFlight(player);
                BreakerState.setGrantedFlight(instance, false);
            }
            return;
        }
        // The flag is set only when this call turned mayfly on. A player who already had flight
        // never gets flagged, so remove() won't strip it.
        if (!player.getAbilities().mayfly) {
            player.getAbilities().mayfly = true;
            player.onUpdateAbilities();
            BreakerState.setGrantedFlight(instance, true);
        }
    }

    /** Tears down the stats and the flight the breaker granted. */
    public static void remove(ServerPlayer player, @Nullable ManasSkillInstance instance) {
        removeStats(player);
        // With no instance the flag can't be checked, so the flight is revoked anyway.
        // revokeFlight still spares creative, spectator and wing flight.
        if (instance == null || BreakerState.grantedFlight(instance)) {
            revokeFlight(player);
        }
        if (instance != null && BreakerState.grantedFlight(instance)) {
            BreakerState.setGrantedFlight(instance, false);
        }
    }

    /** Set each stat to its configured value (0 to drop the modifier). */
    public static void applyStats(ServerPlayer player) {
        set(player, Attributes.ARMOR, ARMOR, DxDConfig.breakerArmor());
        set(player, Attributes.ARMOR_TOUGHNESS, TOUGHNESS, DxDConfig.breakerToughness());
        set(player, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK, DxDConfig.breakerKnockbackResistance());
        set(player, Attributes.MOVEMENT_SPEED, SPEED, DxDConfig.breakerSpeed());
    }

    /** Drop all four breaker stat modifiers. */
    public static void removeStats(ServerPlayer player) {
        set(player, Attributes.ARMOR, ARMOR, 0.0D);
        set(player, Attributes.ARMOR_TOUGHNESS, TOUGHNESS, 0.0D);
        set(player, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK, 0.0D);
        set(player, Attributes.MOVEMENT_SPEED, SPEED, 0.0D);
    }

    /** Revoke flight, leaving it intact for creative or spectator players and for Devil's Wings
     *  forms that keep flight. */
    private static void revokeFlight(ServerPlayer player) {
        // Players already without mayfly are skipped, which avoids a needless abilities sync.
        if (!player.getAbilities().mayfly || player.isCreative() || player.isSpectator()
                || DevilWings.keepsFlight(player)) {
            return;
        }
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.onUpdateAbilities();
    }

    private static void set(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id, double amount) {
        AttributeInstance instance = player.getAttribute(attribute);
        // An entity without this attribute gets no modifier and no error.
        if (instance == null) {
            return;
        }
        AttributeModifier current = instance.getModifier(id);
        // An amount of 0 means no modifier at all, so a config of 0 removes the stat instead of
        // adding a +0.
        if (amount == 0.0D) {
            if (current != null) {
                instance.removeModifier(id);
            }
            return;
        }
        // The modifier is rewritten only when the amount changed, so repeated applies with the
        // same config do nothing. Transient modifiers are not saved with the player.
        if (current == null || current.amount() != amount) {
            instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }
}
