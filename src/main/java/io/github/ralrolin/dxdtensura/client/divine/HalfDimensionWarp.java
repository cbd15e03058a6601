package io.github.ralrolin.dxdtensura.client.divine;

import io.github.ralrolin.dxdtensura.client.fx.ScreenPass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Half Dimension's screen warp: a post pass driven by the {@link WarpMath} envelope
 *  (shared ScreenPass lifecycle). */
public final class HalfDimensionWarp {

    private static final ScreenPass PASS = new ScreenPass(
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "shaders/post/half_dimension.json"),
            "Half Dimension's warp couldn't load; only the rings play");

    /** Game-tick origin; Long.MIN_VALUE = not playing (local client state). */
    private static long start = Long.MIN_VALUE;

    private HalfDimensionWarp() {
    }

    /** Starts a pulse; recasting restarts wherever the pulse is. */
    public static void start() {
        Minecraft mc = Minecraft.getInstance();
        // Without a level or a usable pass, nothing starts. Recasting only moves the origin.
        if (mc.level != null && PASS.usable()) start = mc.level.getGameTime();
    }

    /** Draws the warp at AFTER_LEVEL while a pulse plays; ends it once the pulse is over or the world is gone. */
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Runs once per frame, at AFTER_LEVEL only, and does nothing while idle.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || start == Long.MIN_VALUE) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            start = Long.MIN_VALUE;
            return;
        }
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float age = mc.level.getGameTime() - start + pt;
        // A negative age means game time is behind the start. That pulse is dropped rather than
        // drawn.
        if (age >= WarpMath.LENGTH || age < 0f) {
            start = Long.MIN_VALUE;
            return;
        }
        PostChain chain = PASS.chain(mc);
        // With no chain this frame, start is kept, so the age check still ends the pulse on time.
        if (chain == null) return;
        chain.setUniform("Strength", WarpMath.strength(age));
        chain.setUniform("Ring", WarpMath.ringRadius(age));
        ScreenPass.process(mc, chain, pt);
    }

    /** World unload / logout: never carry a pulse into the next world; drop the chain too. */
    public static void clear() {
        start = Long.MIN_VALUE;
        // Closes the pass's chain so the next world doesn't reuse it.
        PASS.close();
    }
}
