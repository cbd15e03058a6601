/*
 * Wires Ascalon into client rendering and draws the blade on the player's arm. Three layer
 * definitions are registered, then baked into the static model fields when layers are added. A
 * relic block entity renderer is registered, and three items share one lazily built item renderer.
 * drawBlade reads the stored, extend and charged state from AscalonClientState and chooses a fold
 * based on the view. It then draws through the mesh model or the cube model, depending on the
 * configured style. Both paths shift the baked fused part in place and restore it in finally
 * blocks, so one frame's shift never carries into the next draw.
 */
package io.github.ralrolin.dxdtensura.client.ascalon;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.fx.JewelAnchor;
import io.github.ralrolin.dxdtensura.registry.DxDBlocks;
import io.github.ralrolin.dxdtensura.registry.DxDItems;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Client events for Ascalon: layer and renderer registration, the item
 * renderer, and drawing the blade on the player's arm.
 */
public final class AscalonClientEvents {

    /** Baked when the layers are added; null until then. */
    private static @Nullable AscalonModel model;
    /**
     * Null until onAddLayers has run, and read only by the NEW style path.
     */
    private static @Nullable AscalonFusedModel fusedModel;
    /**
     * The "skull" child of the skull layer, which the item renderer draws for the dragon skull.
     */
    private static @Nullable ModelPart skull;

    private AscalonClientEvents() {}

    /**
     * While this is null, the item renderer returns without drawing the sword.
     */
    public static @Nullable AscalonModel model() {
        return model;
    }

    public static @Nullable ModelPart skull() {
        return skull;
    }

    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(AscalonModel.LAYER, AscalonModel::createLayer);
        event.registerLayerDefinition(AscalonFusedModel.MESH_LAYER, AscalonFusedModel::createMeshLayer);
        event.registerLayerDefinition(AscalonRelicRenderer.SKULL_LAYER, DragonSkullGeometry::create);
    }

    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Each AddLayers event replaces these instances, so a new fused model also starts with no
        // resolved rig.
        model = new AscalonModel(event.getEntityModels().bakeLayer(AscalonModel.LAYER));
        fusedModel = new AscalonFusedModel(event.getEntityModels().bakeLayer(AscalonFusedModel.MESH_LAYER));
        // getChild throws if the skull layer's root has no child named "skull".
        skull = event.getEntityModels().bakeLayer(AscalonRelicRenderer.SKULL_LAYER).getChild("skull");
    }

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(DxDBlocks.RELIC_ENTITY.get(), AscalonRelicRenderer::new);
    }

    /**
     * One extension is registered for all three items, so they share a single renderer.
     */
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created on first request rather than at registration, because its constructor
                // reads Minecraft's block entity dispatcher and entity models.
                if (itemRenderer == null) itemRenderer = new AscalonItemRenderer();
                return itemRenderer;
            }
        }, DxDItems.ASCALON.get(), DxDItems.ASCALON_REPLICA.get(), DxDItems.DRAGON_SKULL.get());
    }

    /**
     * Set on the first getCustomRenderer call and reused after that.
     */
    private static @Nullable AscalonItemRenderer itemRenderer;

    /**
     * Draws the blade on an already-posed right arm, with the hinge at its
     * default position.
     */
    public static void drawBlade(AbstractClientPlayer player, ModelPart posedRightArm,
                                 PoseStack pose, MultiBufferSource buffers,
                                 int light, int overlay, float partialTick, boolean firstPerson) {
        // Passing DEFAULT_HINGE makes mountShift subtract each component from itself, so the shift
        // is (0, 0, 0).
        drawBlade(player, posedRightArm, pose, buffers, light, overlay, partialTick,
                firstPerson, AscalonPose.DEFAULT_HINGE);
    }

    /** @param hinge the live hinge position; its offset from
     *  {@link AscalonPose#DEFAULT_HINGE} shifts the fused part
     *  ({@link AscalonPose#mountShift}). */
    public static void drawBlade(AbstractClientPlayer player, ModelPart posedRightArm,
                                 PoseStack pose, MultiBufferSource buffers,
                                 int light, int overlay, float partialTick, boolean firstPerson,
                                 float[] hinge) {
        // A stored skill can still yield extend 0, for example when the main hand holds an item.
        // In that case the cube path still draws the arm with the hinge hidden, while the mesh
        // path draws nothing.
        if (!AscalonClientState.stored(player)) return;
        float extend = AscalonClientState.extend(player, partialTick);

        // First person uses a fixed fold; otherwise the fold follows the arm's pitch.
        float fold = firstPerson ? AscalonPose.FIRST_PERSON_FOLD
                : AscalonPose.fold(posedRightArm.xRot);

        // Only NEW takes the mesh path, and every other style draws the cube model.
        if (DxDClientConfig.modelStyle() == DxDClientConfig.ModelStyle.NEW) {
            AscalonFusedModel fused = fusedModel;
            // Nothing is drawn before the layers are baked.
            if (fused == null) return;
            drawMeshBlade(fused, player, posedRightArm, pose, buffers,
                    light, overlay, firstPerson, hinge, fold, extend);
            return;
        }

        AscalonModel blade = model;
        if (blade == null) return;
        ModelPart fused = blade.fused();
        // With a hinge of {-1.75, 4, 0}, the shift is (1, 0, 0), so fused.x grows by 1 for this
        // draw and is then set back.
        float x = fused.x, y = fused.y, z = fused.z;
        Vector3f shift = AscalonPose.mountShift(hinge);
        fused.x += shift.x;
        fused.y += shift.y;
        fused.z += shift.z;
        try {
            AscalonBladeRenderer.render(blade, posedRightArm, pose, buffers,
                    light, overlay, fold, extend, AscalonClientState.charged(player));
            // In third person, record the jewel anchor at the blade's centre.
            if (extend > 0 && !firstPerson) {
                // render restores the hinge fold but leaves the copied arm pose in place, so only
                // the fold has to be reapplied for the anchor to match the drawn blade.
                ModelPart hingePart = blade.hinge();
                float saved = hingePart.xRot;
                hingePart.xRot = fold;
                try {
                    JewelAnchor.recordBlade(player, pose,
                            JewelAnchor.centre(blade.blade()), blade.root(),
                            blade.arm(), fused, hingePart);
                } finally {
                    hingePart.xRot = saved;
                }
            }
        } finally {
            // These run even if drawing throws, so the shared part never keeps a shift.
            fused.x = x;
            fused.y = y;
            fused.z = z;
        }
    }

    /** The mesh blade: same fold and mount shift, drawn through the mesh
     *  renderer; the jewel anchor sits at the mesh's middle. */
    private static void drawMeshBlade(AscalonFusedModel blade, AbstractClientPlayer player,
                                      ModelPart posedRightArm, PoseStack pose,
                                      MultiBufferSource buffers, int light, int overlay,
                                      boolean firstPerson, float[] hinge, float fold, float extend) {
        // The mesh model has its own fused part, so it gets its own shift and its own restore.
        ModelPart fused = blade.fused();
        float x = fused.x, y = fused.y, z = fused.z;
        Vector3f shift = AscalonPose.mountShift(hinge);
        fused.x += shift.x;
        fused.y += shift.y;
        fused.z += shift.z;
        try {
            AscalonBladeRenderer.renderMesh(blade, posedRightArm, pose, buffers,
                    light, overlay, fold, extend, AscalonClientState.charged(player));
            // rig() resolves through MeshLibrary again, so the anchor is recorded only while a rig
            // exists.
            if (extend > 0 && !firstPerson && blade.rig() != null) {
                // Re-pose the arm before reading the anchor.
                blade.arm().copyFrom(posedRightArm);
                ModelPart hingePart = blade.hinge();
                float saved = hingePart.xRot;
                hingePart.xRot = fold;
                try {
                    // middle() is BLADE_MIDDLE divided by 16, which gives (0.0875, 0.84375, 0) in
                    // blocks.
                    JewelAnchor.recordBlade(player, pose, blade.middle(),
                            blade.root(), blade.arm(), fused, hingePart);
                } finally {
                    hingePart.xRot = saved;
                }
            }
        } finally {
            fused.x = x;
            fused.y = y;
            fused.z = z;
        }
    }

}
