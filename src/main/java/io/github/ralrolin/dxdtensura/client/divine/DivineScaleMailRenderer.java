package io.github.ralrolin.dxdtensura.client.divine;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.ralrolin.dxdtensura.client.mesh.MeshDrawer;
import io.github.ralrolin.dxdtensura.client.mesh.MeshPass;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the Divine Scale Mail mesh in its three role passes — body,
 * outline, glow.
 */
public final class DivineScaleMailRenderer {
    private DivineScaleMailRenderer() {}

    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/entity/divine_scale_mail_mesh.png");

    /** Width of the outline pass. */
    static final float OUTLINE_WIDTH = 0.11F;

    /**
     * Draws only the mesh's right arm, posed like {@code posedRightArm},
     * for first-person. The other parts are hidden meanwhile and restored
     * after, also on error.
     */
    public static void renderRightArm(DivineScaleMailModel model, ModelPart posedRightArm,
                                      PoseStack poseStack, MultiBufferSource buffers,
                                      int light, float ageInTicks, boolean hot) {
        ModelPart arm = model.rightArm();
        arm.copyFrom(posedRightArm);
        arm.visible = true;
        // Neutral scale: draw the arm at full size.
        arm.xScale = 1F;
        arm.yScale = 1F;
        arm.zScale = 1F;
        // count records how many parts were actually hidden, so the finally block restores only
        // those if getChild fails partway.
        boolean[] saved = new boolean[NOT_THE_RIGHT_ARM.length];
        int count = 0;
        try {
            for(; count < NOT_THE_RIGHT_ARM.length; count++) {
                ModelPart part = model.root().getChild(NOT_THE_RIGHT_ARM[count]);
                saved[count] = part.visible;
                part.visible = false;
            }
            render(model, poseStack, buffers, light, OverlayTexture.NO_OVERLAY, ageInTicks, hot);
        } finally {
            for(int i = 0; i < count; i++) {
                model.root().getChild(NOT_THE_RIGHT_ARM[i]).visible = saved[i];
            }
        }
    }

    /** Every model part {@link #renderHead} hides. */
    private static final String[] NOT_THE_HEAD = {"body", "right_arm", "left_arm", "right_leg", "left_leg"};

    /**
     * Draws only the mesh's head, without the hot glow. The other parts
     * are hidden meanwhile and restored after, also on error.
     */
    public static void renderHead(DivineScaleMailModel model, PoseStack poseStack,
                                  MultiBufferSource buffers, int light, int overlay,
                                  float ageInTicks) {
        boolean[] saved = new boolean[NOT_THE_HEAD.length];
        int count = 0;
        try {
            for(; count < NOT_THE_HEAD.length; count++) {
                ModelPart part = model.root().getChild(NOT_THE_HEAD[count]);
                saved[count] = part.visible;
                part.visible = false;
            }
            // Hot is always false here, so the head glows with the resting pulse.
            render(model, poseStack, buffers, light, overlay, ageInTicks, false);
        } finally {
            for(int i = 0; i < count; i++) {
                model.root().getChild(NOT_THE_HEAD[i]).visible = saved[i];
            }
        }
    }

    /** Draws the model's mesh rig in all three passes. */
    public static void render(DivineScaleMailModel model, PoseStack poseStack,
                              MultiBufferSource buffers, int light, int overlay,
                              float ageInTicks, boolean hot) {
        draw(model, model.rig(), poseStack,
                pass -> buffers.getBuffer(renderType(pass)), light, overlay, ageInTicks, hot);
    }

    /**
     * The glow pass's brightness for one frame: a slow, gentle pulse at
     * rest, a faster and stronger one when hot.
     */
    public static float glow(float ageInTicks, boolean hot) {
        // Hot pulses between 0.30 and 1.00 about every 7 ticks (2π / 0.9). At rest it pulses
        // between 0.45 and 0.75 about every 63 ticks (2π / 0.1).
        return hot
                ? 0.65F + 0.35F * Mth.sin(ageInTicks * 0.9F)
                : 0.6F + 0.15F * Mth.sin(ageInTicks * 0.1F);
    }

    static RenderType renderType(DivineScaleMailPass pass) {
        return switch(pass) {
            // The body is drawn without back-face culling and the outline with culling. The glow
            // uses the eyes type, which is drawn unlit.
            case BODY -> RenderType.entityCutoutNoCull(TEXTURE);
            case OUTLINE -> RenderType.entityCutout(TEXTURE);
            case GLOW -> RenderType.eyes(TEXTURE);
        };
    }

    static void draw(DivineScaleMailModel model, @Nullable MeshRig rig, PoseStack poseStack,
                     Function<DivineScaleMailPass, VertexConsumer> buffers,
                     int light, int overlay, float ageInTicks, boolean hot) {
        // A null rig draws nothing in any pass.
        if(rig == null) {
            return;
        }
        // Passes run as body, outline, then glow. The body gets an untinted white colour.
        MeshDrawer.draw(rig, poseStack, buffers.apply(DivineScaleMailPass.BODY),
                MeshPass.SOLID, light, overlay, 0xFFFFFFFF);
        MeshDrawer.drawOutline(rig, poseStack, buffers.apply(DivineScaleMailPass.OUTLINE),
                OUTLINE_WIDTH, light, overlay);
        // Glow pass at full brightness, tinted grey by the pulse.
        float g = glow(ageInTicks, hot);
        // Full alpha, with the pulse applied equally to red, green and blue.
        MeshDrawer.draw(rig, poseStack, buffers.apply(DivineScaleMailPass.GLOW),
                MeshPass.LIGHT, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                FastColor.ARGB32.colorFromFloat(1F, g, g, g));
    }

    /** Every model part the first-person right-arm draw hides. */
    private static final String[] NOT_THE_RIGHT_ARM = {"head", "body", "left_arm", "right_leg", "left_leg"};
}
