package io.github.ralrolin.dxdtensura.client.wings;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.ralrolin.dxdtensura.client.mesh.MeshDrawer;
import io.github.ralrolin.dxdtensura.client.mesh.MeshLibrary;
import io.github.ralrolin.dxdtensura.client.mesh.MeshPass;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;

import java.util.function.Function;

import net.minecraft.client.model.PlayerModel;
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
 * The divine wings: a vanilla {@link ModelPart} tree used as the <em>rig</em>
 * that drives the wings mesh. Each wing is parented to its
 * {@code wing_<side>} part and re-mounted onto the player via {@link #mount};
 * each panel child drives the corresponding vertices.
 *
 * <p>{@link #render} rigs the tree to the player and hands each pass
 * ({@link WingsPassKind}, in draw order) a vertex consumer.</p>
 */
public final class DivineWingsModel {

    /**
     * All resources live under the dxdtensura namespace; the texture paths resolve under
     * textures/entity of that namespace.
     */
    public static final ResourceLocation MESH = id("divine_wings");
    public static final ResourceLocation TEXTURE = id("textures/entity/divine_wings.png");
    public static final ResourceLocation PANELS = id("textures/entity/divine_wings_panels.png");
    public static final ResourceLocation HALO = id("textures/entity/divine_wings_halo.png");
    public static final ResourceLocation SPARKLE = id("textures/entity/divine_wings_sparkle.png");

    /** Width of the outline pass. */
    static final float OUTLINE_WIDTH = 0.2F;

    /** Triangles per sparkle in the sparkle layer. */
    private static final int SPARKLE_TRIANGLES = 2;

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", path);
    }

    private final ModelPart root = DivineWingsSkeleton.create().bakeRoot();

    /** Bone-weighting rig, created on first render. */
    @Nullable
    private MeshRig rig;

    /**
     * Render the wings onto the worn player. {@code mountRight} is the right
     * wing's mount point in the player model's units, mirrored for the left
     * wing; a {@code null} mount restores the rest pose.
     */
    public void render(PlayerModel<?> player, PoseStack pose, MultiBufferSource buffers, int light, WingsState state) {
        // Defaults to no mount, so both wings sit at their rest positions from the skeleton.
        render(player, pose, buffers, light, state, null);
    }

    public void render(PlayerModel<?> player, PoseStack pose, MultiBufferSource buffers, int light, WingsState state,
            @Nullable float[] mountRight) {
        // Defaults to a size of 1, which leaves the fold-driven scale unchanged.
        render(player, pose, buffers, light, state, mountRight, 1f);
    }

    public void render(PlayerModel<?> player, PoseStack pose, MultiBufferSource buffers, int light, WingsState state,
            @Nullable float[] mountRight, float size) {
        var body = root.getChild("body");
        // Follow the player's posed body.
        body.copyFrom(player.body);
        // Must run before mount: apply assigns each wing's scale and yaw afresh, and mount then
        // multiplies the scale. Swapped, the size factor would be overwritten, and dropping apply
        // would compound it every frame.
        DivineWingsPose.apply(root, state);
        mount(body.getChild("wing_right"), mountRight, 1, size);
        mount(body.getChild("wing_left"), mountRight, -1, size);
        // The previous rig is passed back in and the result is kept in the field for the next
        // frame.
        rig = MeshLibrary.rig(rig, root, MESH);
        drawPasses(rig, pose, kind -> buffers.getBuffer(renderType(kind)), light, state);
    }

    /**
     * Scales the wing by {@code size} and moves it to the mount point, its x
     * mirrored by {@code side}. Without a mount the wing returns to its rest
     * position.
     */
    private static void mount(ModelPart wing, @Nullable float[] mountRight, float side, float size) {
        // Multiplies rather than assigns, so the size stacks on the fold scale set by the pose; at
        // fold 0.7 (scale 0.5) with size 2 the wing ends at 1.0.
        wing.xScale *= size;
        wing.yScale *= size;
        wing.zScale *= size;

        // The position is rewritten on every call, so a wing mounted in one frame does not keep
        // that offset when the next frame passes no mount.
        if (mountRight == null) {
            wing.x = wing.getInitialPose().x;
            wing.y = wing.getInitialPose().y;
            wing.z = wing.getInitialPose().z;
        } else {
            // Only the x is mirrored: the right wing takes mountRight as given and the left takes
            // {-x, y, z}. The array needs at least three elements.
            wing.x = mountRight[0] * side;
            wing.y = mountRight[1];
            wing.z = mountRight[2];
        }
    }

    /** The vanilla render type each pass draws through. */
    static RenderType renderType(WingsPassKind kind) {
        // An exhaustive switch over the enum, so adding a pass kind fails to compile until it gets
        // a render type here.
        return switch (kind) {
            case SOLID -> RenderType.entityCutoutNoCull(TEXTURE);
            case OUTLINE -> RenderType.entityCutout(TEXTURE);
            case GLOW -> RenderType.eyes(TEXTURE);
            case PANELS -> RenderType.entityTranslucentEmissive(PANELS);
            case PANEL_FLARE -> RenderType.eyes(PANELS);
            case HALO -> RenderType.eyes(HALO);
            case SPARKLES -> RenderType.eyes(SPARKLE);
        };
    }

    /**
     * Draw every pass of the wings mesh in {@link WingsPassKind} order: the
     * solid pass, the outline and the glow, then, while the panels are
     * visible, the panels, panel flare, halo and sparkles. Nothing is drawn
     * without a rig or once the wings have shrunk away.
     *
     * @param buffers one vertex consumer per pass, from {@link #renderType}
     */
    public static void drawPasses(
            @Nullable MeshRig rig,
            PoseStack pose,
            Function<WingsPassKind, VertexConsumer> buffers,
            int light,
            WingsState state) {
        // At fold 1 the wing scale is exactly 0, so a fully folded pair draws nothing at all.
        if (rig == null || DivineWingsPose.wingScale(state.fold()) <= 0.0F) {
            return;
        }
        int noOverlay = OverlayTexture.NO_OVERLAY;
        // Passes lit with this ignore the world light, so the glow, panels, halo and sparkles look
        // the same in the dark.
        int glow = LightTexture.FULL_BRIGHT;
        // A colour of -1 is opaque white, leaving the texture untinted.
        MeshDrawer.draw(rig, pose, buffers.apply(WingsPassKind.SOLID), MeshPass.SOLID, light, noOverlay, -1);
        MeshDrawer.drawOutline(rig, pose, buffers.apply(WingsPassKind.OUTLINE), OUTLINE_WIDTH, light, noOverlay);
        MeshDrawer.draw(rig, pose, buffers.apply(WingsPassKind.GLOW), MeshPass.SOLID, glow, noOverlay,
                grey(DivineWingsPose.glow(state)));

        // Panels reach 0 at fold 0.9 and beyond; the solid, outline and glow passes above still
        // draw until the wings have shrunk away.
        float panelAlpha = DivineWingsPose.panelAlpha(state.fold());
        if (panelAlpha <= 0.0F) {
            return;
        }
        MeshDrawer.drawUnshaded(rig, pose, buffers.apply(WingsPassKind.PANELS), MeshPass.LIGHT, glow, noOverlay,
                FastColor.ARGB32.colorFromFloat(panelAlpha, 1.0F, 1.0F, 1.0F));
        // Scaled by the panel alpha so the flare fades out together with the panels.
        float panelFlare = DivineWingsPose.panelFlare(state) * panelAlpha;
        if (panelFlare > 0.0F) {
            MeshDrawer.drawTwoSided(rig, pose, buffers.apply(WingsPassKind.PANEL_FLARE), MeshPass.LIGHT, glow,
                    noOverlay, grey(panelFlare));
        }
        // The halo is stacked in layers of at most full intensity until the
        // remaining intensity is used up.
        float halo = DivineWingsPose.haloIntensity(state) * panelAlpha;
        VertexConsumer haloBuffer = buffers.apply(WingsPassKind.HALO);
        // With the halo at 1.5 this draws a layer at 1.0 (clamped from 1.5) and one at 0.5. The
        // 0.001 floor skips a near-zero layer left by float rounding. The halo intensity is capped
        // at 2, so there are never more than two layers.
        for (float bright = halo; bright > 0.001F; bright -= 1.0F) {
            MeshDrawer.drawTwoSided(rig, pose, haloBuffer, MeshPass.LIGHT, glow, noOverlay, grey(bright));
        }
        MeshDrawer.drawTwoSided(rig, pose, buffers.apply(WingsPassKind.SPARKLES), MeshPass.SPARKLE, glow, noOverlay,
                -1, (triangle, shade) -> grey(DivineWingsPose.twinkle(state.ageTicks(), triangle / SPARKLE_TRIANGLES)
                        * panelAlpha));
    }

    /**
     * Alpha is always 1; intensities outside [0, 1] are clamped, so 1.5 gives plain white and a
     * negative value gives black.
     */
    private static int grey(float intensity) {
        float clamped = Mth.clamp(intensity, 0f, 1f);
        return FastColor.ARGB32.colorFromFloat(1f, clamped, clamped, clamped);
    }
}
