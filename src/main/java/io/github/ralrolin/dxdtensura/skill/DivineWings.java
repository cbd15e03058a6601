package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.race.DevilWings;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.server.level.ServerPlayer;

/**
 * Flight on the White Dragon's wings: given while they are out, paid for each second in the air,
 * taken away when the magicules run out or the wings go. In the Scale Mail it is free. Only flight
 * the wings gave is ever taken.
 */
public final class DivineWings {

    private DivineWings() {
    }

    public static void tick(ManasSkillInstance instance, ServerPlayer player, long now) {
        if (!DivideState.summoned(instance) || !DxDConfig.divineFlight()) {
            // A saved grant with the wings away is taken back.
            if (DivideState.flightGranted(instance)) takeFlight(instance, player);
            return;
        }
        boolean free = player.hasInfiniteMaterials() || DivineBreaker.transformed(instance, now);
        double max = EnergyHelper.getMaxMagicule(player);
        // The per-second cost, charged a twentieth at a time.
        double cost = free ? 0D : DivideMath.flightCost(max, DxDConfig.divineFlightCostPercent()) / 20D;
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (!player.getAbilities().mayfly) {
            // Given only when this tick's share can be paid.
            if (existence.getMagicule() < cost) return;
            player.getAbilities().mayfly = true;
            player.onUpdateAbilities();
            DivideState.setFlightGranted(instance, true);
            Albion.say(player, AlbionLine.FLIGHT);
        }
        boolean flying = player.getAbilities().flying;
        if (flying && cost > 0D) {
            if (existence.getMagicule() < cost) {
                takeFlight(instance, player);
                flying = false;
            } else {
                existence.setMagicule(existence.getMagicule() - cost);
                existence.markDirty();
                warnWhenLow(instance, player, existence.getMagicule(), max);
            }
        }
        if (DivideState.flying(instance) != flying) {
            DivideState.setFlying(instance, flying);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        }
    }

    /** Takes back the flight the wings gave; creative, spectator and wing flight stay. */
    static void takeFlight(ManasSkillInstance instance, ServerPlayer player) {
        boolean granted = DivideState.flightGranted(instance);
        DivideState.setFlightGranted(instance, false);
        DivideState.setFlying(instance, false);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        if (!granted || !player.getAbilities().mayfly || player.isCreative() || player.isSpectator()
                || DevilWings.keepsFlight(player)) return;
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.onUpdateAbilities();
    }

    /** Albion warns once each time the magicules sink low in the air. */
    private static void warnWhenLow(ManasSkillInstance instance, ServerPlayer player, double magicules, double max) {
        boolean low = DivideMath.lowForFlight(magicules, max);
        if (low == DivideState.flightWarned(instance)) return;
        DivideState.setFlightWarned(instance, low);
        if (low) Albion.say(player, AlbionLine.LOW_MAGICULES);
    }
}
