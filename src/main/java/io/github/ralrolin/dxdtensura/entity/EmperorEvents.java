package io.github.ralrolin.dxdtensura.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/** Damage event listeners for the {@link WhiteDragonEmperor}. */
public final class EmperorEvents {
    /**
     * Holds static listeners only.
     */
    private EmperorEvents() {}

    /** When the Emperor hurts a player, that player's Jewel channels break. */
    public static void onDamagePost(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        // Only damage whose source entity is the Emperor breaks channels. Its own projectiles
        // count only if they report it as the source entity.
        if (!(event.getSource().getEntity() instanceof WhiteDragonEmperor boss)) return;
        interruptChannels(victim, boss);
    }

    /** Stops every Albion Jewel near the player that the player is channelling. */
    public static void interruptChannels(Player victim, WhiteDragonEmperor boss) {
        // Only Jewels within 6 blocks of the victim are checked, and only those this victim is
        // channelling are stopped.
        for (AlbionJewel jewel : AlbionJewel.near(victim, 6.0)) {
            if (jewel.channelledBy(victim)) {
                jewel.stopChannel();
            }
        }
    }

    /** Applies the Emperor's hit cap to incoming damage, except for uncapped sources. */
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof WhiteDragonEmperor emperor)) return;
        // /kill and the void bypass the cap, so the Emperor can always be removed.
        if (uncapped(event.getSource())) return;
        event.setNewDamage(emperor.hitCapLanded(event.getNewDamage()));
    }

    /** Killing blows that must not be capped: /kill and falling out of the world. */
    public static boolean uncapped(DamageSource source) {
        return source.is(DamageTypes.GENERIC_KILL)
                || source.is(DamageTypes.FELL_OUT_OF_WORLD);
    }
}
