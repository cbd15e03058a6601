package io.github.ralrolin.dxdtensura.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Cancels the local player's hurt animation when health was cut down to the maximum health from
 * above it, rather than lost to an ordinary hit.
 */
public final class StrainHurtFilter {

    /**
     * This is the tolerance for treating float health as exactly maxHealth.
     */
    private static final float EPSILON = 0.001F;

    private static @Nullable LocalPlayer seen;
    private static float lastHealth;

    private StrainHurtFilter() {
    }

    public static void onRenderFrame(RenderFrameEvent.Pre event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            // Forgetting the player keeps an old lastHealth from being compared against a new
            // player.
            seen = null;
            return;
        }
        float health = player.getHealth();
        // A new player object is only recorded on its first frame, so a stale lastHealth is never
        // used.
        if (player == seen
                && player.hurtTime > 0
                && isMaxHealthCut(lastHealth, health, player.getMaxHealth())) {
            // Clear the hurt animation for this drop.
            player.hurtTime = 0;
            player.invulnerableTime = 0;
        }
        seen = player;
        // Recorded every frame, so each check compares consecutive frames.
        lastHealth = health;
    }

    /**
     * True when health fell from above {@code maxHealth} to {@code maxHealth} itself, within
     * {@link #EPSILON}.
     */
    static boolean isMaxHealthCut(float before, float after, float maxHealth) {
        // With max 20: a drop from 24 to 20 counts, but one from 20.0005 to 20 does not.
        return after < before
                && Math.abs(after - maxHealth) < EPSILON
                && before > maxHealth + EPSILON;
    }
}
