package io.github.ralrolin.dxdtensura.client.gauntlet;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.ralrolin.dxdtensura.client.mesh.MeshDrawer;
import io.github.ralrolin.dxdtensura.client.mesh.MeshPass;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;
import io.github.ralrolin.dxdtensura.skill.GearForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/// Draws the summoned Sacred Gear gauntlet from the shared `BoostedGearModel`.
public final class GauntletRenderer {
    /**
     * Shared by every form; the LINES pass always binds this one atlas rather than a per-form
     * texture.
     */
    private static final ResourceLocation LINES_TEXTURE = texturePath("boosted_gear_base_lines");
    /// Outline thickness for the mesh pass.
    static final float OUTLINE_WIDTH = 0.11f;

    private static ResourceLocation texturePath(String name) {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/entity/" + name + ".png");
    }

    /**
     * Every GearForm is filled in by the static block below, so lookups with a non-null form never
     * miss.
     */
    private static final Map<GearForm, ResourceLocation> TEXTURES = new EnumMap<>(GearForm.class);
    private static final Map<GearForm, ResourceLocation> HALO_TEXTURES = new EnumMap<>(GearForm.class);
    private static final Map<GearForm, ResourceLocation> MESH_TEXTURES = new EnumMap<>(GearForm.class);
    private static final Map<GearForm, ResourceLocation> MESH_HALO_TEXTURES = new EnumMap<>(GearForm.class);
    static {
        // For a form whose id is "x", the four maps get boosted_gear_x, _x_halo, _x_mesh and
        // _x_mesh_halo under textures/entity/.
        for (GearForm form : GearForm.values()) {
            TEXTURES.put(form, texturePath("boosted_gear_" + form.id()));
            HALO_TEXTURES.put(form, texturePath("boosted_gear_" + form.id() + "_halo"));
            MESH_TEXTURES.put(form, texturePath("boosted_gear_" + form.id() + "_mesh"));
            MESH_HALO_TEXTURES.put(form, texturePath("boosted_gear_" + form.id() + "_mesh_halo"));
        }
    }

    private GauntletRenderer() {
    }

    /// Base body atlas for a form.
    public static ResourceLocation texture(GearForm form) {
        return TEXTURES.get(form);
    }

    /// Gem halo atlas for a form.
    public static ResourceLocation haloTexture(GearForm form) {
        return HALO_TEXTURES.get(form);
    }

    /// Full held-gauntlet render: atlas or mesh rig chosen by `model.mesh()`.
    /// The mesh path draws the model's own rig, with the gold lines layer
    /// enabled for the base form only.
    public static void render(BoostedGearModel model, GearForm form, ModelPart posedRightArm, PoseStack poseStack,
                              MultiBufferSource buffers, int light, int overlay, float ageTicks, float pulse,
                              boolean exploding) {
        if (model.mesh()) {
            // Buffers are fetched per pass on demand, so a skipped layer never requests its
            // buffer. The gold lines are enabled only for the base form.
            draw(model, model.rig(), form == GearForm.BASE, posedRightArm, poseStack,
                pass -> buffers.getBuffer(renderType(form, pass)), light, overlay, ageTicks, pulse, exploding);
            return;
        }
        ResourceLocation texture = texture(form);
        // Suppliers defer getBuffer, so the halo buffer is only requested when a halo is drawn.
        drawClassic(model, posedRightArm, poseStack,
            () -> buffers.getBuffer(RenderType.entityCutoutNoCull(texture)),
            () -> buffers.getBuffer(RenderType.eyes(texture)),
            () -> buffers.getBuffer(RenderType.eyes(haloTexture(form))),
            light, overlay, ageTicks, pulse, exploding);
    }

    /**
     * Body uses the no-cull cutout, outline the culling cutout, and the three emissive passes use
     * eyes, which draws unlit.
     */
    static RenderType renderType(GearForm form, GauntletPass pass) {
        return switch (pass) {
            case BODY -> RenderType.entityCutoutNoCull(MESH_TEXTURES.get(form));
            case OUTLINE -> RenderType.entityCutout(MESH_TEXTURES.get(form));
            case GLOW -> RenderType.eyes(MESH_TEXTURES.get(form));
            case LINES -> RenderType.eyes(LINES_TEXTURE);
            case HALO -> RenderType.eyes(MESH_HALO_TEXTURES.get(form));
        };
    }

    /// `draw`, descending into the shared mesh rig. The solid body and outline
    /// always draw; the emissive layers follow the same states as the classic
    /// path (see `GauntletAnim`); the gold `lines` layer shows only where it is
    /// enabled — `lines` — and mid-launch.
    static void draw(BoostedGearModel model, @Nullable MeshRig rig, boolean lines, ModelPart posedRightArm,
                     PoseStack poseStack, Function<GauntletPass, VertexConsumer> buffers,
                     int light, int overlay, float ageTicks, float pulse, boolean exploding) {
        // Returns before touching the model, so a missing rig leaves arm pose and gauntlet scale
        // unchanged.
        if (rig == null) return;
        model.arm().copyFrom(posedRightArm);
        ModelPart gauntlet = model.gauntlet();
        // The model is shared. The pulse scale is undone in finally, even if a draw throws, so it
        // never leaks into the next render.
        float sx = gauntlet.xScale, sy = gauntlet.yScale, sz = gauntlet.zScale;
        float scale = GauntletAnim.pulseScale(pulse);
        gauntlet.xScale = scale;
        gauntlet.yScale = scale;
        gauntlet.zScale = scale;
        // Packed maximum block and sky light, so emissive layers ignore world lighting.
        int none = OverlayTexture.NO_OVERLAY;
        try {
            MeshDrawer.draw(rig, poseStack, buffers.apply(GauntletPass.BODY), MeshPass.SOLID, light, overlay, 0xFFFFFFFF);
            MeshDrawer.drawOutline(rig, poseStack, buffers.apply(GauntletPass.OUTLINE), OUTLINE_WIDTH, light, overlay);
            MeshDrawer.draw(rig, poseStack, buffers.apply(GauntletPass.GLOW), MeshPass.LIGHT,
                LightTexture.FULL_BRIGHT, none, grey(GauntletAnim.glowIntensity(ageTicks, pulse, exploding)));
            // Both conditions are needed: base form only, and only mid-launch.
            if (lines && exploding) {
                MeshDrawer.draw(rig, poseStack, buffers.apply(GauntletPass.LINES), MeshPass.SOLID,
                    LightTexture.FULL_BRIGHT, none, grey(GauntletAnim.linesIntensity(exploding)));
            }
            float haloIntensity = GauntletAnim.haloIntensity(exploding);
            if (haloIntensity > 0) {
                drawMeshHalo(model, rig, poseStack, buffers.apply(GauntletPass.HALO), grey(haloIntensity));
            }
        } finally {
            gauntlet.xScale = sx;
            gauntlet.yScale = sy;
            gauntlet.zScale = sz;
        }
    }

    /// The gem halo on the mesh rig: every gem bone is scaled up to 1.2 for the
    /// light pass, and its previous scale restored afterwards.
    private static void drawMeshHalo(BoostedGearModel model, MeshRig rig, PoseStack poseStack,
                                     VertexConsumer buffer, int color) {
        List<ModelPart> gems = model.gemBones();
        // Three saved scale components per gem bone.
        float[] saved = new float[gems.size() * 3];
        // Counts the bones already rescaled, so finally restores only those and never writes unset
        // zeros into untouched bones.
        int scaled = 0;
        try {
            for (; scaled < gems.size(); scaled++) {
                ModelPart gem = gems.get(scaled);
                saved[scaled * 3] = gem.xScale;
                saved[scaled * 3 + 1] = gem.yScale;
                saved[scaled * 3 + 2] = gem.zScale;
                // The same 1.2 as the classic halo in drawHalo.
                gem.xScale = GauntletAnim.HALO_SCALE;
                gem.yScale = GauntletAnim.HALO_SCALE;
                gem.zScale = GauntletAnim.HALO_SCALE;
            }
            MeshDrawer.draw(rig, poseStack, buffer, MeshPass.LIGHT,
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, color);
        } finally {
            for (int i = 0; i < scaled; i++) {
                ModelPart gem = gems.get(i);
                gem.xScale = saved[i * 3];
                gem.yScale = saved[i * 3 + 1];
                gem.zScale = saved[i * 3 + 2];
            }
        }
    }

    /// The static-gauntlet renderer: the cutout gauntlet body, then the atlas
    /// glow — the gems drawn unlit as an emissive layer — and a halo around
    /// the extra gems.
    static void drawClassic(BoostedGearModel model, ModelPart posedRightArm, PoseStack poseStack,
                            Supplier<VertexConsumer> bodyBuffer, Supplier<VertexConsumer> glowBuffer,
                            Supplier<VertexConsumer> haloBuffer,
                            int light, int overlay, float ageTicks, float pulse, boolean exploding) {
        // The gauntlet hangs under `arm`, so it follows the posed player arm.
        model.arm().copyFrom(posedRightArm);

        ModelPart gauntlet = model.gauntlet();
        float sx = gauntlet.xScale, sy = gauntlet.yScale, sz = gauntlet.zScale;
        float scale = GauntletAnim.pulseScale(pulse);
        gauntlet.xScale = scale;
        gauntlet.yScale = scale;
        gauntlet.zScale = scale;
        try {
            model.root().render(poseStack, bodyBuffer.get(), light, overlay);

            GlowParts parts = glowParts(model);
            drawGemsOnly(model, parts, poseStack, glowBuffer.get(),
                grey(GauntletAnim.glowIntensity(ageTicks, pulse, exploding)));

            // Gem halo layer, drawn only while `GauntletAnim.haloIntensity`
            // gives it a non-zero intensity.
            float haloIntensity = GauntletAnim.haloIntensity(exploding);
            if (haloIntensity > 0) {
                drawHalo(model, parts, poseStack, haloBuffer.get(), grey(haloIntensity));
            }
        } finally {
            gauntlet.xScale = sx;
            gauntlet.yScale = sy;
            gauntlet.zScale = sz;
        }
    }

    /// Splits the gauntlet into the parts the gem glows draw — only the
    /// `gauntlet > gems` group — and the non-gem parts hidden for the
    /// gems-only pass. Computed once per model and memoised.
    static GlowParts glowParts(BoostedGearModel model) {
        // The first call per model builds the split; later frames reuse it.
        return GLOW_PARTS.computeIfAbsent(model, GlowParts::of);
    }

    /**
     * Weak keys: an entry goes away once its model is no longer referenced.
     */
    private static final Map<BoostedGearModel, GlowParts> GLOW_PARTS = new WeakHashMap<>();

    /// One model's glow split: `nonGemParts` is what the gems-only pass hides,
    /// `halos` the gems after the primary that each get their own bloom,
    /// centred on their bounding box.
    static final class GlowParts {
        private final List<ModelPart> nonGemParts;
        /**
         * Scratch buffer reused every frame, sized to nonGemParts. It holds one save at a time, so
         * gems-only draws for one model must not nest.
         */
        private final boolean[] savedSkipDraw;
        private final List<Halo> halos;

        private GlowParts(List<ModelPart> nonGemParts, List<Halo> halos) {
            this.nonGemParts = nonGemParts;
            this.savedSkipDraw = new boolean[nonGemParts.size()];
            this.halos = halos;
        }

        static GlowParts of(BoostedGearModel model) {
            // Parts are matched by reference, one entry per part instance.
            Set<ModelPart> gemParts = Collections.newSetFromMap(new IdentityHashMap<>());
            model.gems().getAllParts().forEach(gemParts::add);
            // getAllParts includes the root itself, so the root and every ancestor of the gems
            // group are hidden too.
            List<ModelPart> nonGemParts = model.root().getAllParts().filter(part -> !gemParts.contains(part)).toList();
            List<Halo> halos = new ArrayList<>();
            // The first part of the gems stream is skipped.
            model.gems().getAllParts().skip(1).forEach(gem -> halos.add(Halo.of(gem)));
            return new GlowParts(nonGemParts, List.copyOf(halos));
        }

        List<ModelPart> nonGemParts() {
            return nonGemParts;
        }
    }

    private record Halo(ModelPart gem, float x, float y, float z) {
        static Halo of(ModelPart gem) {
            // Opposite extremes, so the first corner sets both bounds. A part with no cubes gives
            // MAX + -MAX = 0, a centre of (0,0,0).
            Vector3f min = new Vector3f(Float.MAX_VALUE);
            Vector3f max = new Vector3f(-Float.MAX_VALUE);
            // A fresh stack plus the gem's own pose yields corners in the gems group frame, the
            // frame drawHalo pushes to.
            gem.visit(new PoseStack(), (pose, path, index, cube) -> {
                // Bit 0 picks x, bit 1 y, bit 2 z. Corner 5 (0b101) is (maxX, minY, maxZ).
                // Dividing by 16 turns pixel units into pose units.
                for (int corner = 0; corner < 8; corner++) {
                    Vector3f p = pose.pose().transformPosition(
                        ((corner & 1) == 0 ? cube.minX : cube.maxX) / 16f,
                        ((corner & 2) == 0 ? cube.minY : cube.maxY) / 16f,
                        ((corner & 4) == 0 ? cube.minZ : cube.maxZ) / 16f,
                        new Vector3f());
                    min.min(p);
                    max.max(p);
                }
            });
            // Midpoint of the box. Bounds 0 and 0.25 give 0.125. `add` mutates `min`.
            Vector3f centre = min.add(max).mul(0.5f);
            return new Halo(gem, centre.x, centre.y, centre.z);
        }
    }

    /// Emissive gem layer: hides every non-gem part by skip-draw, draws the
    /// whole tree unlit in the glow colour, then restores the saved flags.
    private static void drawGemsOnly(BoostedGearModel model, GlowParts parts, PoseStack poseStack,
                                     VertexConsumer buffer, int color) {
        List<ModelPart> hidden = parts.nonGemParts;
        boolean[] saved = parts.savedSkipDraw;
        // Counts flags already saved, so finally restores only those parts.
        int hiddenCount = 0;
        try {
            for (; hiddenCount < hidden.size(); hiddenCount++) {
                ModelPart part = hidden.get(hiddenCount);
                saved[hiddenCount] = part.skipDraw;
                part.skipDraw = true;
            }
            // skipDraw drops only a part's own cubes; its children still render. So the gems under
            // hidden ancestors still draw, and every non-gem part must be listed individually.
            model.root().render(poseStack, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, color);
        } finally {
            for (int i = 0; i < hiddenCount; i++) hidden.get(i).skipDraw = saved[i];
        }
    }

    /// Every extra gem as its own bloom, drawn in the gems group's frame and
    /// scaled up by 1.2 about its own centre.
    private static void drawHalo(BoostedGearModel model, GlowParts parts, PoseStack poseStack,
                                 VertexConsumer buffer, int color) {
        float scale = GauntletAnim.HALO_SCALE;
        poseStack.pushPose();
        // Must mirror the hierarchy root > arm > gauntlet > gems. It picks up the gauntlet's pulse
        // scale on the way.
        model.root().translateAndRotate(poseStack);
        model.arm().translateAndRotate(poseStack);
        model.gauntlet().translateAndRotate(poseStack);
        model.gems().translateAndRotate(poseStack);
        for (int i = 0; i < parts.halos.size(); i++) {
            Halo halo = parts.halos.get(i);
            poseStack.pushPose();
            // Scale about the centre. With centre x 0.1, a point at 0.2 moves to 0.1 + 1.2 × 0.1 =
            // 0.22.
            poseStack.translate(halo.x, halo.y, halo.z);
            poseStack.scale(scale, scale, scale);
            poseStack.translate(-halo.x, -halo.y, -halo.z);
            // The gem's children draw inside the same scaled frame.
            halo.gem.render(poseStack, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, color);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    /// A vanilla colour int at a shaded grey — the same intensity on every
    /// colour channel, full alpha.
    private static int grey(float intensity) {
        // Intensity 1 gives 0xFFFFFFFF and 0 gives 0xFF000000. Alpha is always full.
        return FastColor.ARGB32.colorFromFloat(1f, intensity, intensity, intensity);
    }
}
