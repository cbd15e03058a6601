package io.github.ralrolin.dxdtensura.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

/**
 * The Dragon Shot's own core: a small billboarded glow, white-hot in the middle and red at the
 * rim, under an additive blend. The trail, the light and the impact come from the gear effects;
 * this keeps the shot visible when those are turned off.
 */
public final class DragonShotRenderer extends EntityRenderer<DragonShotProjectile> {
    /** 24 segments of 15 degrees each. */
    private static final int SEGMENTS = 24;
    // Layers as {outer radius, red, green, blue, brightness}, drawn from the outside in.
    private static final float[][] LAYERS = {
            {0.55f, 0.27f, 1.0f, 0.48f, 0.25f},   // faint green rim, 0x45FF7A
            {0.40f, 1.0f, 0.20f, 0.20f, 0.80f},   // red halo, 0xFF3434
            {0.16f, 1.0f, 0.90f, 0.85f, 1.0f},    // white-hot core
    };

    public DragonShotRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0f;
    }

    /** Always full brightness. */
    @Override
    protected int getBlockLightLevel(DragonShotProjectile shot, BlockPos pos) {
        return 15;
    }

    @Override
    public void render(DragonShotProjectile shot, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        float age = shot.tickCount + partialTick;
        // A quick ±8% flicker, so the core reads as live energy.
        float pulse = 1.0f + 0.08f * Mth.sin(age * 1.7f);
        drawGlow(shot, LAYERS, pulse, this.entityRenderDispatcher, poseStack, buffers);
        super.render(shot, yaw, partialTick, poseStack, buffers, packedLight);
    }

    /**
     * The layers ({outer radius, red, green, blue, brightness}, outside in) as glows scaled by
     * {@code scale}, billboarded to the camera at the middle of the entity's box (its origin is at
     * the bottom). The orbs' renderers draw theirs with it too.
     */
    public static void drawGlow(Entity entity, float[][] layers, float scale, EntityRenderDispatcher dispatcher,
                                PoseStack poseStack, MultiBufferSource buffers) {
        poseStack.pushPose();
        poseStack.translate(0.0f, entity.getBbHeight() / 2.0f, 0.0f);
        poseStack.mulPose(dispatcher.cameraOrientation());
        Matrix4f pose = poseStack.last().pose();
        VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());
        for (float[] layer : layers) {
            glow(consumer, pose, layer[0] * scale, layer[1], layer[2], layer[3], layer[4]);
        }
        poseStack.popPose();
    }

    /** A disc fading from the colour at its centre to nothing at {@code radius}. */
    private static void glow(VertexConsumer consumer, Matrix4f pose, float radius,
                             float r, float g, float b, float alpha) {
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = Mth.TWO_PI * i / SEGMENTS;
            float a1 = Mth.TWO_PI * (i + 1) / SEGMENTS;
            float x0 = Mth.cos(a0) * radius;
            float y0 = Mth.sin(a0) * radius;
            float x1 = Mth.cos(a1) * radius;
            float y1 = Mth.sin(a1) * radius;
            // Each fan triangle goes out as a degenerate quad (the centre twice), in both windings
            // so it shows whatever the culling.
            consumer.addVertex(pose, 0.0f, 0.0f, 0.0f).setColor(r, g, b, alpha);
            consumer.addVertex(pose, x0, y0, 0.0f).setColor(r, g, b, 0.0f);
            consumer.addVertex(pose, x1, y1, 0.0f).setColor(r, g, b, 0.0f);
            consumer.addVertex(pose, 0.0f, 0.0f, 0.0f).setColor(r, g, b, alpha);
            consumer.addVertex(pose, 0.0f, 0.0f, 0.0f).setColor(r, g, b, alpha);
            consumer.addVertex(pose, x1, y1, 0.0f).setColor(r, g, b, 0.0f);
            consumer.addVertex(pose, x0, y0, 0.0f).setColor(r, g, b, 0.0f);
            consumer.addVertex(pose, 0.0f, 0.0f, 0.0f).setColor(r, g, b, alpha);
        }
    }

    /** Raw geometry with no texture of its own. */
    @Override
    public ResourceLocation getTextureLocation(DragonShotProjectile shot) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
