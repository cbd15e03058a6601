/*
 * Draws a full-screen texture over the HUD whose opacity follows the Boosted Gear burst. The
 * shared strength climbs toward 1 while the player's Boosted Gear reports bursting and falls
 * toward 0 otherwise, and a sine pulse scales it when drawn. render is expected once per frame
 * with that frame's delta, and strength carries over between calls.
 */
package io.github.ralrolin.dxdtensura.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * A screen vignette that fades in while the Boosted Gear is bursting and
 * pulses over time.
 */
public final class RageVignette {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/gui/rage_vignette.png");
    private static final float FADE_TICKS = 8.0F;

    private static float strength;

    private RageVignette() {}

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        var mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui
                || DxDClientConfig.gearEffects() == DxDClientConfig.GearEffects.OFF) {
            // Reset so that the effect fades in from nothing when drawing resumes.
            strength = 0;
            return;
        }

        boolean bursting = BoostedGearSkill.instanceOf(mc.player)
                .map(BreakerState::bursting)
                .orElse(false);
        // A full fade takes FADE_TICKS game ticks; a delta of 0.5 ticks moves strength by 0.0625.
        float step = deltaTracker.getGameTimeDeltaTicks() / FADE_TICKS;
        strength = Mth.clamp(strength + (bursting ? step : -step), 0, 1);
        if (strength <= 0) {
            return;
        }

        float time = mc.player.tickCount + deltaTracker.getGameTimeDeltaPartialTick(false);
        // Ranges from 0.5 to 1.0 with a period of about 10.5 ticks (2π / 0.6).
        float throb = 0.75F + 0.25F * Mth.sin(time * 0.6F);
        RenderSystem.enableBlend();
        graphics.setColor(1, 1, 1, strength * throb);
        graphics.blit(TEXTURE, 0, 0, 0.0F, 0.0F, graphics.guiWidth(), graphics.guiHeight(),
                graphics.guiWidth(), graphics.guiHeight());
        // The white, opaque colour is restored so later GUI draws are not tinted.
        graphics.setColor(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }
}
