package io.github.ralrolin.dxdtensura.client.divine;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

/**
 * Floating text over entities — the Divide title and server-sent shouts — rising and fading in 3D.
 * Each entry remembers its anchor entity and is aged out on its own lifetime.
 */
public final class DivideTexts {

    /** Lifetime of one title, in ticks. */
    static final int TICKS = 30;

    /** Light blue text colour. */
    public static final int ICE = 0x8ED8FF;

    /** Colour of the Divide title — near white. */
    private static final int WHITE = 0xF4FAFF;
    /** Outline tint — dark navy. */
    private static final int OUTLINE = 0x0E1A2C;

    /** Title text size, world units per font pixel. */
    private static final float SCALE = 0.03F;

    /** Smaller text size for shouts. */
    private static final float SMALL = 0.022F;

    /** Rise, in blocks, over the lifetime. */
    private static final double RISE = 0.5;

    /** Depth ahead of the camera the first-person text floats at, in blocks. */
    private static final double NEAR = 2.0;

    /** Scale factor for text shown in first person. */
    private static final float NEAR_SCALE = 0.6F;

    /**
     * Titles and shouts share this list. Entries leave only through pruning in onRenderLevel,
     * add() replacement or clear().
     */
    private static final List<Shown> SHOWN = new ArrayList<>();

    private record Shown(Entity anchor, Component text, int colour, float scale, float side,
                         long start) {
    }

    private DivideTexts() {
    }

    /** Shows the Divide title above {@code target}, replacing its previous title. */
    public static void add(Entity target) {
        // A title is recognised by side 1.0 at SCALE. Shouts use SMALL, so a side-1 shout is never
        // removed here.
        SHOWN.removeIf(shown -> shown.anchor == target
                && shown.side == 1.0F && shown.scale == SCALE);
        SHOWN.add(new Shown(target,
                Component.translatable("effect.dxdtensura.divide_text")
                        .withStyle(ChatFormatting.ITALIC, ChatFormatting.BOLD),
                WHITE, SCALE, 1.0F,
                target.level().getGameTime()));
    }

    /** Shows a shout anchored on {@code anchor}, on {@code side} of the body, in {@code colour}.
     *  Skipped when gear effects are off. */
    public static void add(Entity anchor, Component text, int colour, float side) {
        // Only shouts follow the gear-effects setting; the title is always shown.
        if (DxDClientConfig.gearEffects() == DxDClientConfig.GearEffects.OFF) return;
        // One shout per side at a time: a new shout on a side clears that side's previous shout,
        // leaving shouts on other sides alone.
        SHOWN.removeIf(shown -> shown.anchor == anchor && shown.side == side
                && shown.scale == SMALL);
        // Lifetime is counted from the anchor's level time.
        SHOWN.add(new Shown(anchor, text, colour, SMALL, side,
                anchor.level().getGameTime()));
    }

    public static void clear() {
        SHOWN.clear();
    }

    /**
     * Renders every in-flight text in the after-particles stage and ages the finished ones out.
     */
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || SHOWN.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        // Start times refer to a level that is gone, so everything is dropped.
        if (mc.level == null) {
            SHOWN.clear();
            return;
        }

        float frameTime = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        long now = mc.level.getGameTime();
        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        // The same `look × up` right axis that DivideLines uses.
        Vec3 right = new Vec3(new Vector3f(camera.getLookVector()).cross(camera.getUpVector()));
        Vec3 look = new Vec3(camera.getLookVector());
        Vec3 up = new Vec3(camera.getUpVector());
        Font font = mc.font;
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        PoseStack poseStack = event.getPoseStack();

        Iterator<Shown> it = SHOWN.iterator();
        while (it.hasNext()) {
            Shown shown = it.next();
            float age = (now - shown.start) + frameTime;
            if (age >= TICKS || shown.anchor.level() != mc.level) {
                it.remove();
                continue;
            }
            float fade = age / TICKS;
            // Fully opaque for the first 60% of the lifetime (18 ticks), then linear to zero. Age
            // 24 gives fade 0.8 and alpha 0.5.
            float alpha = fade < 0.6F ? 1.0F : 1.0F - (fade - 0.6F) / 0.4F;
            // Minecraft's font draws colours whose top six alpha bits are zero as fully opaque.
            // Keeping the byte at 8 or above stops a flash of solid text at the end.
            int alphaByte = Math.max(8, Math.round(alpha * 255.0F));

            Entity anchor = shown.anchor;
            FormattedCharSequence sequence = shown.text.getVisualOrderText();
            float textWidth = font.width(sequence);
            // Side texts sit beside the body: half its width plus 0.4 blocks, times side. Side 0
            // is centred.
            double edgeOffset = shown.side == 0.0F
                    ? 0.0
                    : shown.side * (anchor.getBbWidth() * 0.5 + 0.4);
            float baseScale = shown.scale;
            Vec3 textPosition;
            // Over the camera entity in first person the text floats ahead of the view, scaled
            // down; otherwise it rises above the anchor in world space.
            if (anchor == mc.getCameraEntity() && !camera.isDetached()) {
                // Already camera-relative and in front of the view. It rises from 0.2 below the
                // view centre to level with it over the lifetime.
                textPosition = look.scale(NEAR)
                        .add(right.scale(shown.side * 0.45))
                        .add(up.scale(-0.2 + 0.2 * fade));
                baseScale *= NEAR_SCALE;
            } else {
                // Stands 0.3 above the bounding box and rises 0.5 over the lifetime. Centred texts
                // sit another 0.3 higher. The camera position is subtracted to make it
                // camera-relative.
                textPosition = anchor.getPosition(frameTime)
                        .add(0.0, anchor.getBbHeight() + 0.3 + RISE * fade
                                + (shown.side == 0.0F ? 0.3 : 0.0), 0.0)
                        .add(right.scale(edgeOffset))
                        .subtract(cam);
            }

            poseStack.pushPose();
            poseStack.translate(textPosition.x, textPosition.y, textPosition.z);
            // Billboarding: the text takes the camera's rotation so it always faces the viewer.
            poseStack.mulPose(camera.rotation());
            // Negative y because font coordinates grow downward while world y grows upward.
            poseStack.scale(baseScale, -baseScale, baseScale);
            // Left-side text is right-aligned so it ends at the anchor point. Right-side shouts
            // start there, and everything else is centred.
            float originX = shown.side < 0.0F
                    ? -textWidth
                    : (shown.side > 0.0F && shown.scale == SMALL) ? 0.0F : -textWidth / 2.0F;
            // Titles are always centred, whatever their side.
            if (shown.scale == SCALE) originX = -textWidth / 2.0F;
            font.drawInBatch8xOutline(sequence, originX, 0,
                    (alphaByte << 24) | shown.colour,
                    (alphaByte << 24) | OUTLINE,
                    poseStack.last().pose(), buffers, LightTexture.FULL_BRIGHT);
            poseStack.popPose();
        }

        // Flushes every batched buffer, not only the text.
        buffers.endBatch();
    }
}
