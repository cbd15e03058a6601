package io.github.ralrolin.dxdtensura.client.ascalon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.ralrolin.dxdtensura.client.mesh.MeshDrawer;
import io.github.ralrolin.dxdtensura.client.mesh.MeshPass;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.FastColor;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the Ascalon blade on an already-posed right arm, either as the cube
 * model or as the mesh, and lights it while charged.
 */
public final class AscalonBladeRenderer {

    /** Colour of the charge glow, fully opaque. */
    static final int CHARGE_GLOW = FastColor.ARGB32.colorFromFloat(1.0F, 0.192F, 0.8F, 0.312F);

    /** Width of the mesh blade's outline. */
    static final float OUTLINE_WIDTH = 0.11f;

    private AscalonBladeRenderer() {}

    /** The cube-model path: draws the arm with the blade folded and scaled by
     *  {@code extend}, and lights the fuller while charged.
     *  @param fold the hinge X rotation applied while drawing */
    public static void render(AscalonModel model, ModelPart posedRightArm,
                              PoseStack pose, MultiBufferSource buffers,
                              int light, int overlay, float fold,
                              float extend, boolean charged) {
        ModelPart blade = model.blade();
        ModelPart hinge = model.hinge();
        model.arm().copyFrom(posedRightArm);

        // Save the three fields this path overwrites. The baked model is shared, so the finally
        // block must put them back even if rendering throws.
        float savedFold = hinge.xRot;
        float savedYScale = blade.yScale;
        boolean savedVisible = hinge.visible;
        hinge.xRot = fold;
        // Floored just above zero so the scale never reaches zero or goes negative. A retracted
        // blade is hidden through the hinge's visibility instead.
        blade.yScale = Math.max(0.001F, extend);
        // Hiding the hinge skips its whole subtree, blade included, while extend is 0 or below.
        hinge.visible = extend > 0;
        try {
            model.arm().render(pose,
                    buffers.getBuffer(RenderType.entityCutoutNoCull(AscalonModel.TEXTURE)),
                    light, overlay);
            // The fuller glow is drawn only while the blade shows, so a charged but retracted
            // blade adds no glow.
            if (charged && extend > 0) drawFullerGlow(model, pose, buffers);
        } finally {
            hinge.xRot = savedFold;
            blade.yScale = savedYScale;
            hinge.visible = savedVisible;
        }
    }

    /**
     * The mesh path: draws the model's rig with a buffer per pass.
     */
    public static void renderMesh(AscalonFusedModel model, ModelPart posedRightArm,
                                  PoseStack pose, MultiBufferSource buffers,
                                  int light, int overlay, float fold,
                                  float extend, boolean charged) {
        draw(model, model.rig(), posedRightArm, pose,
                pass -> buffers.getBuffer(renderType(pass)), light, overlay, fold, extend, charged);
    }

    /** The render type of each pass: cutout for the body and the outline,
     *  the self-lit eyes shader for the glow. */
    static RenderType renderType(AscalonBladePass pass) {
        return switch (pass) {
            case BODY -> RenderType.entityCutoutNoCull(AscalonFusedModel.MESH_TEXTURE);
            case OUTLINE -> RenderType.entityCutout(AscalonFusedModel.MESH_TEXTURE);
            case GLOW -> RenderType.eyes(AscalonFusedModel.MESH_TEXTURE);
        };
    }

    /** The three passes, fed through any pass → buffer function. A null rig
     *  or a retracted blade draws nothing. */
    static void draw(AscalonFusedModel model, @Nullable MeshRig rig,
                     ModelPart posedRightArm, PoseStack pose,
                     java.util.function.Function<AscalonBladePass, VertexConsumer> buffers,
                     int light, int overlay, float fold, float extend, boolean charged) {
        // Returns before any part is touched, so there is nothing to restore on this path.
        if (rig == null || extend <= 0) return;
        ModelPart blade = model.blade();
        ModelPart hinge = model.hinge();
        model.arm().copyFrom(posedRightArm);

        float savedFold = hinge.xRot;
        float savedYScale = blade.yScale;
        // Only blade.skipDraw is saved, because the glow pass below is the only thing here that
        // sets it.
        boolean savedSkipDraw = blade.skipDraw;
        hinge.xRot = fold;
        // Capped at 1 only. No lower floor is needed because the early return has already ruled
        // out extend <= 0.
        blade.yScale = Math.min(1F, extend);
        try {
            // The order is body, then outline, then glow (only when charged). Each pass gets its
            // own buffer from the function.
            MeshDrawer.draw(rig, pose, buffers.apply(AscalonBladePass.BODY),
                    MeshPass.SOLID, light, overlay, -1);
            MeshDrawer.drawOutline(rig, pose, buffers.apply(AscalonBladePass.OUTLINE),
                    OUTLINE_WIDTH, light, overlay);
            if (charged) {
                // The glow pass skips the blade part itself.
                blade.skipDraw = true;
                // The glow is drawn at full brightness, with no damage overlay and tinted
                // CHARGE_GLOW.
                MeshDrawer.draw(rig, pose, buffers.apply(AscalonBladePass.GLOW),
                        MeshPass.SOLID, LightTexture.FULL_BRIGHT,
                        OverlayTexture.NO_OVERLAY, CHARGE_GLOW);
            }
        } finally {
            hinge.xRot = savedFold;
            blade.yScale = savedYScale;
            blade.skipDraw = savedSkipDraw;
        }
    }

    /** Per model, every arm part outside the fuller; these are hidden while
     *  the charge glow draws, so only the fuller lights up. */
    private static final Map<AscalonModel, List<ModelPart>> NON_FULLER = new WeakHashMap<>();

    private static void drawFullerGlow(AscalonModel model, PoseStack pose, MultiBufferSource buffers) {
        // Built once per model. The weak keys let a model replaced on a later bake be dropped
        // along with its cached list.
        List<ModelPart> hidden = NON_FULLER.computeIfAbsent(model, m -> {
            List<ModelPart> fuller = m.blade().getChild("violet_fused_fuller").getAllParts().toList();
            return m.arm().getAllParts().filter(part -> !fuller.contains(part)).toList();
        });
        // Keep each part's own flag, so parts already hidden stay hidden after the restore.
        boolean[] saved = new boolean[hidden.size()];
        for (int i = 0; i < hidden.size(); i++) {
            saved[i] = hidden.get(i).skipDraw;
            hidden.get(i).skipDraw = true;
        }
        try {
            // The eyes render type is self-lit, so only the fuller, the one part left unhidden,
            // shows as glowing.
            model.arm().render(pose,
                    buffers.getBuffer(RenderType.eyes(AscalonModel.TEXTURE)),
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, CHARGE_GLOW);
        } finally {
            for (int i = 0; i < hidden.size(); i++) hidden.get(i).skipDraw = saved[i];
        }
    }
}
