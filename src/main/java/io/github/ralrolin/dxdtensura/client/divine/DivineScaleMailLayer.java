/*
 * Draws the scale mail as a layer on the player renderers. onRegisterLayers registers the mesh's
 * layer definition, and onAddLayers adds one layer to each player-skin renderer and bakes the
 * first-person model from the same model set. Each frame, render copies the parent model's pose,
 * sways the tail, applies the assembly offsets for how long the armour has been forming, then
 * hands the model to DivineScaleMailRenderer's three passes.
 */
package io.github.ralrolin.dxdtensura.client.divine;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * The Divine Scale Mail around its wearer: the mesh fitted over the
 * {@link PlayerModel}'s pose, with a swaying tail and the assembly
 * animation while it forms. First-person is handled by
 * {@link DivineScaleMailFirstPerson} off {@code RenderArmEvent}.
 */
public final class DivineScaleMailLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Each layer bakes its own model, so the layers of different skin renderers don't share part
     * poses.
     */
    private final DivineScaleMailModel model;

    public DivineScaleMailLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                                EntityModelSet modelSet) {
        super(parent);
        this.model = new DivineScaleMailModel(modelSet.bakeLayer(DivineScaleMailModel.LAYER));
    }

    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(DivineScaleMailModel.LAYER, DivineScaleMailModel::createLayer);
    }

    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for(PlayerSkin.Model skin : event.getSkins()) {
            if(event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new DivineScaleMailLayer(renderer, event.getEntityModels()));
            }
        }
        // DivineScaleMailFirstPerson skips the arm swap while its model is null, so it needs this
        // bake.
        DivineScaleMailFirstPerson.bake(event.getEntityModels());
    }

    /** Assembly length in ticks: longer during the full cutscene. */
    static int assemblyTicks(AbstractClientPlayer player) {
        // Only the full cutscene gets FULL; any other cutscene kind, or none, gets QUICK.
        return CutsceneClient.running(player) == CutsceneMath.Kind.DBB_FULL
                ? DivineArmourAssembly.FULL
                : DivineArmourAssembly.QUICK;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        float formed = DivineArmourState.formedTicks(player, partialTick);
        if(player.isInvisible() || !DivineArmourState.wearing(player)) {
            return;
        }
        // This must come first each frame: assemble adds offsets to part positions with +=, and
        // only this copy resets them, so without it the offsets would pile up frame after frame.
        model.copyFrom(getParentModel());
        model.animate(ageInTicks);
        model.assemble(formed, assemblyTicks(player));
        DivineScaleMailRenderer.render(model, poseStack, buffers, packedLight,
                LivingEntityRenderer.getOverlayCoords(player, 0F),
                ageInTicks, DivineArmourState.hot(player));
    }
}
