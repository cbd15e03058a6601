/*
 * Draws the jewel entity in three parts from one texture, at full light and with no shadow. render
 * lifts the pose by a bobbing offset and turns it to face the camera. It then stacks one
 * triangle-fan disc per JewelOrb layer at slightly increasing depth, adds a halo outside the first
 * layer's radius and a tint over the centre, and restores the pose. The charge ring is drawn
 * afterwards in the unrotated entity pose, flat in the horizontal plane, with its lit arc set by
 * the entity's progress. Each shape takes its colour from a single texture point chosen by v,
 * tinted by the vertex colour.
 */
package io.github.ralrolin.dxdtensura.client.emperor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.ralrolin.dxdtensura.entity.AlbionJewel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * The jewel as a bobbing disc billboarded to the camera: {@link JewelOrb}'s
 * layered plates, a glow around the rim and over the centre, and a charge
 * ring lying flat beneath it. Drawn full-bright.
 */
public final class AlbionJewelRenderer extends EntityRenderer<AlbionJewel> {

    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/entity/albion_jewel.png");

    // Texture v of each colour band, by JewelOrb layer tone.
    private static final float DARK = 0.0625f;
    /**
     * Each value is the middle of a strip one eighth of the texture tall; for example, 0.1875 sits
     * between 0.125 and 0.25. Every vertex of a shape has the same u and v, so the shape shows
     * that one texture point multiplied by its vertex colour.
     */
    private static final float BASE = 0.1875f;
    private static final float LIGHT = 0.3125f;
    private static final float HIGHLIGHT = 0.4375f;
    private static final float INK = 0.6875f;
    /**
     * The halo and centre tint sample this band too, not only the charge ring.
     */
    private static final float RING = 0.8125f;

    /**
     * Used by the plates and by both fades; each slice spans 2π/32, about 11.25°.
     */
    private static final int DISC_SEGMENTS = 32;
    /**
     * Depth added per plate: with n layers the last plate sits at (n−1)×0.004, and the centre tint
     * at n×0.004, above all of them.
     */
    private static final float LAYER_STEP = 0.004f;
    // Charge ring under the jewel.
    private static final float RING_RADIUS = 1.2f;
    /**
     * This is a half-width, so the ring runs from radius 1.12 to 1.28.
     */
    private static final float RING_WIDTH = 0.08f;
    private static final int RING_SEGMENTS = 48;

    public AlbionJewelRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero radius means no shadow is drawn under the jewel.
        this.shadowRadius = 0.0f;
    }

    /** Always full brightness. */
    @Override
    protected int getBlockLightLevel(AlbionJewel entity, BlockPos pos) {
        return 15;
    }

    @Override
    public ResourceLocation getTextureLocation(AlbionJewel entity) {
        return TEXTURE;
    }

    @Override
    public void render(AlbionJewel entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                       int packedLight) {
        // Ticks plus the partial tick keep bob and pulse smooth between ticks. The pulse ranges
        // from 0.35 to 0.75, one cycle per about 42 ticks.
        float age = entity.tickCount + partialTick;
        // Gentle pulse for the glow.
        float pulse = 0.55f + 0.2f * Mth.sin(age * 0.15f);

        poseStack.pushPose();
        // Bob centred 0.25 above the origin, ±0.05, one cycle every 2π/0.1, about 63 ticks.
        poseStack.translate(0.0f, 0.25f + Mth.sin(age * 0.1f) * 0.05f, 0.0f);
        // Billboard to the camera.
        poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());

        PoseStack.Pose pose = poseStack.last();
        // Plates in layer order with tiny z-steps, so coplanar quads don't
        // z-fight; then the glow on top.
        VertexConsumer solid = buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        float z = 0.0f;
        for (JewelOrb.Layer layer : JewelOrb.layers()) {
            disc(solid, pose, layer.x(), layer.y(), layer.radius(), z, band(layer.tone()));
            z += LAYER_STEP;
        }
        VertexConsumer glow = buffer.getBuffer(RenderType.eyes(TEXTURE));
        // Bright glow fading out from the outer plate's rim.
        float rim = JewelOrb.layers().get(0).radius();
        // The halo colour scales with pulse; at pulse 0.75 it packs to RGB (57, 86, 191).
        fade(glow, pose, rim, JewelOrb.HALO_RADIUS, 0.0f, colour(0.3f * pulse, 0.45f * pulse, pulse));
        // Soft tint fading out from the centre, over the plates.
        fade(glow, pose, 0.0f, 0.176f, z, colour(0.12f * pulse, 0.18f * pulse, 0.42f * pulse));
        // Popping here means the ring below uses the entity-space pose, so the camera rotation
        // never tilts it.
        poseStack.popPose();

        // Reuses the glow consumer, so the ring is drawn with the eyes render type.
        ring(poseStack, glow, entity.progress());

        // The base renderer handles the name tag when one should show.
        super.render(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * The case labels are JewelOrb.Tone constants; the returned values are this class's float
     * fields of the same names. The switch has no default, so a new Tone constant stops
     * compilation until it is given a band.
     */
    private static float band(JewelOrb.Tone tone) {
        return switch (tone) {
            case DARK -> DARK;
            case BASE -> BASE;
            case LIGHT -> LIGHT;
            case HIGHLIGHT -> HIGHLIGHT;
            case INK -> INK;
        };
    }

    /** One jewel plate as a triangle fan; v picks the colour band. */
    private static void disc(VertexConsumer consumer, PoseStack.Pose pose, float cx, float cy, float radius, float z,
                             float v) {
        Vector3f centre = new Vector3f(cx, cy, z);
        for (int i = 0; i < DISC_SEGMENTS; i++) {
            double a0 = 2.0 * Math.PI * i / DISC_SEGMENTS;
            double a1 = 2.0 * Math.PI * (i + 1) / DISC_SEGMENTS;
            Vector3f p0 = new Vector3f(cx + (float) Math.cos(a0) * radius, cy + (float) Math.sin(a0) * radius, z);
            Vector3f p1 = new Vector3f(cx + (float) Math.cos(a1) * radius, cy + (float) Math.sin(a1) * radius, z);
            vertex(consumer, pose, centre, 0.5f, v, 0xFFFFFFFF);
            vertex(consumer, pose, p0, 0.5f, v, 0xFFFFFFFF);
            vertex(consumer, pose, p1, 0.5f, v, 0xFFFFFFFF);
            // Repeats p1 so that each triangle fills the four vertices of a quad, the shape these
            // render types draw.
            vertex(consumer, pose, p1, 0.5f, v, 0xFFFFFFFF);
        }
    }

    /** A ring fading from the colour at its inner edge to black at its outer edge. */
    private static void fade(VertexConsumer consumer, PoseStack.Pose pose, float inner, float outer, float z,
                             int colour) {
        // Each slice is a quad from the inner to the outer radius, with the colour blending from
        // the given colour to black. Additive eyes blending makes black add nothing, so the glow
        // fades out. With inner 0, as for the centre tint, both inner vertices meet at the centre
        // and each quad becomes a triangle.
        for (int i = 0; i < DISC_SEGMENTS; i++) {
            double a0 = 2.0 * Math.PI * i / DISC_SEGMENTS;
            double a1 = 2.0 * Math.PI * (i + 1) / DISC_SEGMENTS;
            Vector3f i0 = new Vector3f((float) Math.cos(a0) * inner, (float) Math.sin(a0) * inner, z);
            Vector3f i1 = new Vector3f((float) Math.cos(a1) * inner, (float) Math.sin(a1) * inner, z);
            Vector3f o0 = new Vector3f((float) Math.cos(a0) * outer, (float) Math.sin(a0) * outer, z);
            Vector3f o1 = new Vector3f((float) Math.cos(a1) * outer, (float) Math.sin(a1) * outer, z);
            vertex(consumer, pose, i0, 0.5f, RING, colour);
            vertex(consumer, pose, o0, 0.5f, RING, 0xFF000000);
            vertex(consumer, pose, o1, 0.5f, RING, 0xFF000000);
            vertex(consumer, pose, i1, 0.5f, RING, colour);
        }
    }

    /** The charge ring, lying flat under the jewel; lit segments show progress. */
    private static void ring(PoseStack poseStack, VertexConsumer consumer, float progress) {
        PoseStack.Pose pose = poseStack.last();
        // Sits 0.36 below the entity origin, while the disc floats at 0.25 ± 0.05 above it.
        float y = -0.36f;
        // Example: progress 0.51 gives filled 24.48, so segments 0–23 get lit 1, segment 24 gets
        // 0.48 and the rest 0. Lit 0 gives the dim colour (0.18, 0.24, 0.4), lit 1 gives white,
        // and values between blend linearly.
        float filled = progress * RING_SEGMENTS;
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float lit = Mth.clamp(filled - i, 0.0f, 1.0f);
            float r = 0.18f + 0.82f * lit;
            float g = 0.24f + 0.76f * lit;
            float b = 0.4f + 0.6f * lit;
            int colour = colour(r, g, b);
            // Starting at −π/2 puts segment 0's leading edge at (0, y, −r), on negative z.
            // Segments then advance toward +x as the angle grows.
            double a0 = -Math.PI / 2 + 2.0 * Math.PI * i / RING_SEGMENTS;
            double a1 = -Math.PI / 2 + 2.0 * Math.PI * (i + 1) / RING_SEGMENTS;
            float inner = RING_RADIUS - RING_WIDTH;
            float outer = RING_RADIUS + RING_WIDTH;
            Vector3f p0 = new Vector3f((float) Math.cos(a0) * inner, y, (float) Math.sin(a0) * inner);
            Vector3f p1 = new Vector3f((float) Math.cos(a0) * outer, y, (float) Math.sin(a0) * outer);
            Vector3f p2 = new Vector3f((float) Math.cos(a1) * outer, y, (float) Math.sin(a1) * outer);
            Vector3f p3 = new Vector3f((float) Math.cos(a1) * inner, y, (float) Math.sin(a1) * inner);
            // Both windings, so the ring shows from above and below.
            quadless(consumer, pose, p0, p1, p2, colour);
            quadless(consumer, pose, p0, p2, p3, colour);
            quadless(consumer, pose, p0, p2, p1, colour);
            quadless(consumer, pose, p0, p3, p2, colour);
        }
    }

    private static int colour(float r, float g, float b) {
        // Clamps each channel to 0–1, scales it to 0–255 with truncation and packs it with full
        // alpha; for example, 0.5 becomes 127.
        return 0xFF000000
                | ((int) (Mth.clamp(r, 0, 1) * 255) << 16)
                | ((int) (Mth.clamp(g, 0, 1) * 255) << 8)
                | (int) (Mth.clamp(b, 0, 1) * 255);
    }

    /**
     * Emits triangle a-b-c as a quad with c repeated, sampling the ring band.
     */
    private static void quadless(VertexConsumer consumer, PoseStack.Pose pose, Vector3f a, Vector3f b, Vector3f c,
                                 int colour) {
        vertex(consumer, pose, a, 0.5f, RING, colour);
        vertex(consumer, pose, b, 0.5f, RING, colour);
        vertex(consumer, pose, c, 0.5f, RING, colour);
        vertex(consumer, pose, c, 0.5f, RING, colour);
    }

    /**
     * Every vertex gets fixed light 0xF000F0 (block and sky 15), so the packedLight argument to
     * render is not used for shading. The normal always points up.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vector3f at, float u, float v, int colour) {
        consumer.addVertex(pose, at.x, at.y, at.z)
                .setColor(colour)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(0.0f, 1.0f, 0.0f);
    }
}
