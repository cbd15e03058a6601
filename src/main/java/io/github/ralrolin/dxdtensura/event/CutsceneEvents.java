/*
 * Keeps a player's gear cutscene tied to its context: incoming damage is cancelled while one runs.
 * Logging in, logging out or changing dimension skips the cutscene, and death cancels it instead.
 * Each handler looks up the player's gear through HeavenlyDragons.gearOf and does nothing when
 * there is none.
 */
package io.github.ralrolin.dxdtensura.event;

import io.github.ralrolin.dxdtensura.skill.Cutscene;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;
import io.github.ralrolin.dxdtensura.skill.HeavenlyDragons;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class CutsceneEvents {

    private CutsceneEvents() {}

    /**
     * Cancels incoming damage to a player while their cutscene runs.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        boolean running = HeavenlyDragons.gearOf(player).map(Cutscene::running).orElse(false);
        // running is already known to be true here, so CutsceneMath.blocksDamage decides only
        // whether damage that bypasses invulnerability is blocked too.
        if (running && CutsceneMath.blocksDamage(true, event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY))) {
            event.setCanceled(true);
        }
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        finish(event.getEntity());
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login also finishes the cutscene, so one still recorded as running when the player joins
        // is ended.
        finish(event.getEntity());
    }

    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        finish(event.getEntity());
    }

    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Death calls cancel rather than the skip used by the other handlers.
        HeavenlyDragons.gearOf(player).ifPresent(gear -> Cutscene.cancel(gear, player));
    }

    private static void finish(Player entity) {
        if (!(entity instanceof ServerPlayer player)) return;
        HeavenlyDragons.gearOf(player).ifPresent(gear -> Cutscene.skip(gear, player));
    }
}
