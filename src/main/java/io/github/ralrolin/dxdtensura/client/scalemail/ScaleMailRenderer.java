package io.github.ralrolin.dxdtensura.client.scalemail;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.ralrolin.dxdtensura.client.mesh.MeshDrawer;
import io.github.ralrolin.dxdtensura.client.mesh.MeshPass;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;

import java.util.function.BiFunction;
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
 * Renders the scale mail, either as a mesh (body, outline and glow passes over a rig) or as classic model
 * parts. The Albion look swaps the left arm to its white textures and can flash it fullbright.
 */
public final class ScaleMailRenderer {
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
            "textures/entity/scale_mail.png");
    /** Glow layer of the classic model. */
    public static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
            "textures/entity/scale_mail_glow.png");
    public static final ResourceLocation MESH_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
            "textures/entity/scale_mail_mesh.png");
    /** Classic body texture for the white arm. */
    public static final ResourceLocation ALBION_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
            "textures/entity/scale_mail_albion.png");
    public static final ResourceLocation ALBION_GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
            "textures/entity/scale_mail_glow_albion.png");
    public static final ResourceLocation ALBION_MESH_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
            "textures/entity/scale_mail_mesh_albion.png");

    private static final String FOREARM = "forearm";
    private static final String CLASSIC_FOREARM = "gauntlet_left";

    /**
     * Per-frame look of the left arm. whiteArm swaps the forearm to the white textures, a flash
     * above 0 adds a fullbright overlay capped at 1, and flicker swaps the glow to its white twin.
     */
    public record Albion(boolean whiteArm, float flash, boolean flicker) {
        public static final Albion NONE = new Albion(false, 0f, false);
    }

    /** Outline width handed to the mesh outline pass. */
    static final float OUTLINE_WIDTH = 0.11f;

    private ScaleMailRenderer() {}

    public static void render(ScaleMailModel model, PoseStack poseStack, MultiBufferSource buffers, int light,
                              int overlay, float ageInTicks) {
        // Albion.NONE keeps the plain textures and draws no flash, but the mesh path still draws a
        // shown left arm apart.
        render(model, poseStack, buffers, light, overlay, ageInTicks, Albion.NONE);
    }

    /** The white arm swaps the body texture and parts of the glow for their white twin. */
    public static void render(ScaleMailModel model, PoseStack poseStack, MultiBufferSource buffers, int light,
                              int overlay, float ageInTicks, Albion albion) {
        if (model.mesh()) {
            draw(model, model.rig(), poseStack,
                    (pass, white) -> buffers.getBuffer(renderType(pass, white)),
                    light, overlay, ageInTicks, albion);
        } else {
            drawClassic(model.root(), poseStack, buffers, light, overlay, ageInTicks, albion);
        }
    }

    /**
     * Breathes between 0.45 and 0.75 with a period of 2π / 0.1 ≈ 62.8 ticks. Age 0 gives 0.6 and
     * age ≈ 15.7 gives the peak of 0.75.
     */
    static float glow(float ageInTicks) {
        return 0.6f + 0.15f * Mth.sin(ageInTicks * 0.1f);
    }

    static RenderType renderType(ScaleMailPass pass) {
        return renderType(pass, false);
    }

    /**
     * white selects the Albion mesh texture for every pass. OUTLINE is the only pass that keeps
     * back-face culling.
     */
    static RenderType renderType(ScaleMailPass pass, boolean white) {
        var texture = white ? ALBION_MESH_TEXTURE : MESH_TEXTURE;
        return switch (pass) {
            case BODY -> RenderType.entityCutoutNoCull(texture);
            case OUTLINE -> RenderType.entityCutout(texture);
            // eyes(): fullbright and additive.
            case GLOW, FLASH -> RenderType.eyes(texture);
        };
    }

    /**
     * Draws the mesh mail. When the left arm is shown it is drawn apart from the rest, so the Albion look
     * can swap its forearm to the white texture and flash it.
     */
    static void draw(ScaleMailModel model, @Nullable MeshRig rig, PoseStack poseStack,
                     BiFunction<ScaleMailPass, Boolean, VertexConsumer> buffers, int light, int overlay,
                     float ageInTicks, Albion albion) {
        if (rig == null) return;
        // Outside the white forearm only the glow pass turns white, and only while the gem
        // flickers.
        var rest = (Function<ScaleMailPass, VertexConsumer>) pass -> buffers.apply(pass,
                pass == ScaleMailPass.GLOW && albion.flicker());
        // The model must have a "left_arm" root child, with a "forearm" child that holds
        // "albion_gem".
        var left = model.root().getChild("left_arm");
        // A hidden left arm takes one plain draw, with no white forearm and no flash.
        if (!left.visible) {
            draw(model, rig, poseStack, rest, light, overlay, ageInTicks);
            return;
        }
        // Everything but the left arm is drawn first. The arm's flag is restored before its own
        // passes below.
        hidden(left, () -> draw(model, rig, poseStack, rest, light, overlay, ageInTicks));
        boolean white = albion.whiteArm();
        var forearm = left.getChild(FOREARM);
        // Left arm alone: first without its forearm in the plain look, then only the forearm's
        // subtree (the arm's own cubes skipped) in the white look.
        alone(model, NOT_THE_LEFT_ARM, () -> {
            // The gem sits under the forearm, so this plain pass never shows it.
            hidden(forearm, () -> draw(model, rig, poseStack, rest, light, overlay, ageInTicks));
            // The gem shows only in the white or flickering look and is hidden otherwise, whatever
            // its own flag says.
            ownSkipped(left, () -> withGem(forearm, white || albion.flicker(), () -> {
                draw(model, rig, poseStack,
                        pass -> buffers.apply(pass,
                                white || pass == ScaleMailPass.GLOW && albion.flicker()),
                        light, overlay, ageInTicks);
                // A flash of 0 or below draws nothing. Above 1 it is clamped, so 2.5 draws like 1.
                if (albion.flash() > 0f) {
                    // Fullbright white flash over the forearm (gem included).
                    float f = Math.min(1f, albion.flash());
                    // FLASH always asks for the white texture, even when whiteArm is false. The
                    // grey tint f sets how strong it is.
                    MeshDrawer.draw(rig, poseStack, buffers.apply(ScaleMailPass.FLASH, true),
                            MeshPass.SOLID, LightTexture.FULL_BRIGHT,
                            OverlayTexture.NO_OVERLAY, FastColor.ARGB32.colorFromFloat(1f, f, f, f));
                }
            }));
        });
    }

    /** Sets the forearm gem's visibility for the duration of a draw. */
    private static void withGem(
            net.minecraft.client.model.geom.ModelPart forearm, boolean shown, Runnable draw) {
        // The flag is restored in finally, so a failing draw still leaves the gem as it was.
        var gem = forearm.getChild("albion_gem");
        boolean was = gem.visible;
        try {
            gem.visible = shown;
            draw.run();
        } finally {
            gem.visible = was;
        }
    }

    /** Hides one part around a draw, restoring its flag after. */
    private static void hidden(net.minecraft.client.model.geom.ModelPart part, Runnable draw) {
        // Nested hidden, ownSkipped and withGem calls unwind in reverse order, each putting back
        // its own flag.
        boolean was = part.visible;
        try {
            part.visible = false;
            draw.run();
        } finally {
            part.visible = was;
        }
    }

    /** Skips the part's own cubes around a draw while its children still render. */
    private static void ownSkipped(
            net.minecraft.client.model.geom.ModelPart part, Runnable draw) {
        boolean was = part.skipDraw;
        try {
            part.skipDraw = true;
            draw.run();
        } finally {
            part.skipDraw = was;
        }
    }

    /** Hides the given root parts for the draw and restores them after. */
    private static void alone(ScaleMailModel model, String[] hidden, Runnable draw) {
        // count holds how many parts were really hidden, so if a lookup fails midway only those
        // get restored.
        boolean[] saved = new boolean[hidden.length];
        int count = 0;
        try {
            for (; count < hidden.length; count++) {
                var part = model.root().getChild(hidden[count]);
                saved[count] = part.visible;
                part.visible = false;
            }
            draw.run();
        } finally {
            // Names must be distinct. A repeated name would save false the second time and end up
            // hidden.
            for (int i = 0; i < count; i++)
                model.root().getChild(hidden[i]).visible = saved[i];
        }
    }

    /** Draws the three mesh passes: body, outline and glow. */
    static void draw(ScaleMailModel model, @Nullable MeshRig rig, PoseStack poseStack,
                     Function<ScaleMailPass, VertexConsumer> buffers, int light, int overlay, float ageInTicks) {
        // A null rig draws nothing. The order is body, outline, then the fullbright glow.
        if (rig == null) return;
        // Colour -1 is opaque white, which leaves the texture untinted.
        MeshDrawer.draw(rig, poseStack, buffers.apply(ScaleMailPass.BODY), MeshPass.SOLID, light, overlay, -1);
        MeshDrawer.drawOutline(rig, poseStack, buffers.apply(ScaleMailPass.OUTLINE),
                OUTLINE_WIDTH, light, overlay);
        float g = glow(ageInTicks);
        MeshDrawer.draw(rig, poseStack, buffers.apply(ScaleMailPass.GLOW), MeshPass.LIGHT,
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                FastColor.ARGB32.colorFromFloat(1f, g, g, g));
    }

    /** Root parts hidden so that only one arm is drawn. */
    private static final String[] NOT_THE_RIGHT_ARM = {"head", "body", "left_arm", "right_leg", "left_leg"};
    /**
     * Every name here must be a root child of the model.
     */
    private static final String[] NOT_THE_LEFT_ARM = {"head", "body", "right_arm", "right_leg", "left_leg"};

    /** Draws the mesh mail of the right arm alone, posed like {@code posedRightArm}. */
    static void drawRightArm(ScaleMailModel model, @Nullable MeshRig rig, ModelPart posedRightArm,
                             PoseStack poseStack, Function<ScaleMailPass, VertexConsumer> buffers,
                             int light, float ageInTicks) {
        var arm = model.rightArm();
        arm.copyFrom(posedRightArm);
        // The copied pose and the visible flag stay on the model after the draw.
        arm.visible = true;

        // This is the same save-and-restore as alone, with the same rule on count.
        boolean[] saved = new boolean[NOT_THE_RIGHT_ARM.length];
        int count = 0;
        try {
            for (; count < NOT_THE_RIGHT_ARM.length; count++) {
                ModelPart part = model.root().getChild(NOT_THE_RIGHT_ARM[count]);
                saved[count] = part.visible;
                part.visible = false;
            }
            // The lone right arm gets no Albion look and no hurt overlay.
            draw(model, rig, poseStack, buffers, light, OverlayTexture.NO_OVERLAY, ageInTicks);
        } finally {
            for (int i = 0; i < count; i++)
                model.root().getChild(NOT_THE_RIGHT_ARM[i]).visible = saved[i];
        }
    }

    /**
     * Draws the mesh mail of the left arm alone, posed like {@code posedLeftArm}. {@code white} swaps the
     * forearm to the Albion texture.
     */
    static void drawLeftArm(ScaleMailModel model, @Nullable MeshRig rig, ModelPart posedLeftArm,
                            PoseStack poseStack, BiFunction<ScaleMailPass, Boolean, VertexConsumer> buffers,
                            int light, float ageInTicks, boolean white) {
        var arm = model.root().getChild("left_arm");
        // Pose and visibility are set even when rig is null and nothing is drawn.
        arm.copyFrom(posedLeftArm);
        arm.visible = true;

        if (rig == null) return;
        var forearm = arm.getChild(FOREARM);
        alone(model, NOT_THE_LEFT_ARM, () -> {
            // The upper arm is drawn plain, then the forearm's subtree in the chosen look. There
            // is no flicker or flash here.
            hidden(forearm,
                    () -> draw(model, rig, poseStack,
                            pass -> buffers.apply(pass, false), light, OverlayTexture.NO_OVERLAY, ageInTicks));
            ownSkipped(arm, () -> withGem(forearm, white,
                    () -> draw(model, rig, poseStack,
                            pass -> buffers.apply(pass, white), light, OverlayTexture.NO_OVERLAY, ageInTicks)));
        });
    }

    public static void renderLeftArm(ScaleMailModel model, ModelPart posedLeftArm, PoseStack poseStack,
                                     MultiBufferSource buffers, int light, float ageInTicks, boolean white) {
        if (model.mesh()) {
            drawLeftArm(model, model.rig(), posedLeftArm, poseStack,
                    (pass, w) -> buffers.getBuffer(renderType(pass, w)),
                    light, ageInTicks, white);
        } else {
            var arm = model.root().getChild("left_arm");
            arm.copyFrom(posedLeftArm);
            arm.visible = true;
            // The classic lone arm is drawn with no flicker and a flash of zero.
            drawClassicLeftArm(arm, poseStack, buffers,
                    light, OverlayTexture.NO_OVERLAY, ageInTicks, white, false, 0f);
        }
    }

    public static void renderRightArm(ScaleMailModel model, ModelPart posedRightArm, PoseStack poseStack,
                                      MultiBufferSource buffers, int light, float ageInTicks) {
        if (model.mesh()) {
            drawRightArm(model, model.rig(), posedRightArm, poseStack,
                    pass -> buffers.getBuffer(renderType(pass)), light, ageInTicks);
        } else {
            var arm = model.rightArm();
            arm.copyFrom(posedRightArm);
            arm.visible = true;
            // Only plain textures are used, since the right arm has no Albion look.
            draw(arm, poseStack, buffers, light, OverlayTexture.NO_OVERLAY, ageInTicks);
        }
    }

    private static void draw(ModelPart part, PoseStack poseStack,
                             MultiBufferSource buffers, int light, int overlay, float ageInTicks) {
        drawClassicPasses(part, poseStack, buffers, light, overlay, ageInTicks, TEXTURE, GLOW_TEXTURE);
    }

    /** The classic model: body texture with the glow layer over it. */
    private static void drawClassic(ModelPart root, PoseStack poseStack, MultiBufferSource buffers,
                                    int light, int overlay, float ageInTicks, Albion albion) {
        // The flicker glow covers the whole model, not only the arm.
        var glow = albion.flicker() ? ALBION_GLOW_TEXTURE : GLOW_TEXTURE;
        // Without a white arm or a flash the model needs no split, even while flickering.
        if (!albion.whiteArm() && albion.flash() <= 0f) {
            drawClassicPasses(root, poseStack, buffers, light, overlay, ageInTicks, TEXTURE, glow);
            return;
        }
        // With the left arm shown, the rest draws as usual and the arm draws on its own.
        var left = root.getChild("left_arm");
        // As in the mesh path, a hidden left arm gets no white gauntlet and no flash.
        if (!left.visible) {
            drawClassicPasses(root, poseStack, buffers, light, overlay, ageInTicks, TEXTURE, glow);
            return;
        }
        hidden(left, () -> drawClassicPasses(root, poseStack, buffers, light, overlay, ageInTicks, TEXTURE, glow));
        drawClassicLeftArm(left, poseStack, buffers, light, overlay, ageInTicks,
                albion.whiteArm(), albion.flicker(), albion.flash());
    }

    /** Upper-arm parts hidden while the classic gauntlet is drawn in its own look. */
    private static final String[] CLASSIC_UPPER_ARM =
            {"crimson_pauldron_left", "gold_pauldron_spike_left", "dark_upperarm_left"};

    /** The classic left arm: the upper arm in the plain look, then the gauntlet in the chosen one. */
    private static void drawClassicLeftArm(ModelPart arm, PoseStack poseStack, MultiBufferSource buffers,
                                           int light, int overlay, float ageInTicks,
                                           boolean white, boolean flicker, float flash) {
        // The arm must have a "gauntlet_left" child and the three parts named in
        // CLASSIC_UPPER_ARM.
        var forearm = arm.getChild(CLASSIC_FOREARM);
        hidden(forearm,
                () -> drawClassicPasses(arm, poseStack, buffers, light, overlay, ageInTicks, TEXTURE,
                        flicker ? ALBION_GLOW_TEXTURE : GLOW_TEXTURE));

        Runnable gauntlet = () -> {
            drawClassicPasses(arm, poseStack, buffers, light, overlay, ageInTicks,
                    white ? ALBION_TEXTURE : TEXTURE,
                    white || flicker ? ALBION_GLOW_TEXTURE : GLOW_TEXTURE);
            if (flash > 0f) {
                float f = Math.min(1f, flash);
                // The flash uses the white texture whatever white says.
                arm.render(poseStack, buffers.getBuffer(RenderType.eyes(ALBION_TEXTURE)),
                        LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                        FastColor.ARGB32.colorFromFloat(1f, f, f, f));
            }
        };
        // Wrap the gauntlet draw so every upper-arm part is hidden around it.
        for (int i = CLASSIC_UPPER_ARM.length - 1; i >= 0; i--) {
            var part = arm.getChild(CLASSIC_UPPER_ARM[i]);
            // inner is a fixed copy because a lambda can only capture effectively final locals,
            // and gauntlet is reassigned.
            Runnable inner = gauntlet;
            gauntlet = () -> hidden(part, inner);
        }
        // Building from the last name outward nests the calls as hidden(p0, hidden(p1, hidden(p2,
        // draw))).
        gauntlet.run();
    }

    private static void drawClassicPasses(ModelPart part, PoseStack poseStack, MultiBufferSource buffers,
                                          int light, int overlay, float ageInTicks,
                                          ResourceLocation texture, ResourceLocation glowTexture) {
        // Only the body pass takes the given light and overlay. The glow ignores both, so it shows
        // no hurt tint.
        part.render(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(texture)), light, overlay);
        float g = glow(ageInTicks);
        part.render(poseStack, buffers.getBuffer(RenderType.eyes(glowTexture)),
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, FastColor.ARGB32.colorFromFloat(1f, g, g, g));
    }
}
