package io.github.ralrolin.dxdtensura.client.cutscene;

import io.github.ralrolin.dxdtensura.client.divine.DivideFlash;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * The letterbox, the flash and the skip prompt, drawn in place of the normal HUD while filming.
 */
public final class CutsceneOverlay {
    /** Ticks a bar takes to slide in or out. */
    static final float SLIDE_TICKS = 6;
    /** Fraction of the screen height each bar reaches at rest. */
    static final float BAR_SHARE = 0.12f;
    /** The skip prompt is shown for this many ticks. */
    static final float HINT_TICKS = 40;

    private CutsceneOverlay() {
    }

    /**
     * Takes over the HUD only while filming. Otherwise the normal HUD is left alone.
     */
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        CutsceneMath.Kind kind = CutsceneClient.filming(mc.player);
        if (kind == null) return;

        GuiGraphics g = event.getGuiGraphics();
        render(g, event.getPartialTick(), kind);
        // The normal HUD is hidden while filming.
        event.setCanceled(true);
    }

    private static void render(GuiGraphics g, DeltaTracker deltaTracker, CutsceneMath.Kind kind) {
        Minecraft mc = Minecraft.getInstance();
        float tick = CutsceneClient.age(mc.player, deltaTracker.getGameTimeDeltaPartialTick(false));
        // Bars slide in at the start and out toward the end.
        float slide = Math.max(0f, Math.min(1f,
                Math.min(tick, kind.ticks() - tick) / SLIDE_TICKS));

        int width = g.guiWidth();
        int height = g.guiHeight();

        // Drawn before the bars so the bars cover the flash.
        DivideFlash.draw(g, deltaTracker);

        // For example, a height of 240 at full slide gives 28.8, rounded to 29 pixels.
        int bar = Math.round(height * BAR_SHARE * slide);
        g.fill(0, 0, width, bar, 0xFF000000);
        g.fill(0, height - bar, width, height, 0xFF000000);

        // The skip prompt fades out over the last ten ticks of its time.
        if (tick < HINT_TICKS) {
            // For example, tick 35 gives an alpha of 0.5, so a is 100.
            float alpha = Math.min(1f, (HINT_TICKS - tick) / 10f);
            // The floor of 8 keeps the alpha byte away from values the font renderer would draw
            // fully opaque.
            int a = Math.max(8, Math.round(alpha * 200));
            Component text = Component.translatable("cutscene.dxdtensura.skip");
            // Sits 8 pixels from the right edge and 14 above the bottom bar, so it moves with the
            // bar.
            g.drawString(mc.font, text,
                    width - mc.font.width(text) - 8, height - bar - 14,
                    (a << 24) | 0xD0D0D0);
        }
    }
}
