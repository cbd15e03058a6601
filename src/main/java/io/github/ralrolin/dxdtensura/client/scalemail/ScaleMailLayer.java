package io.github.ralrolin.dxdtensura.client.scalemail;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.ascalon.AscalonClientEvents;
import io.github.ralrolin.dxdtensura.client.fx.JewelAnchor;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientState;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Scale Mail itself, drawn as a layer over the player.
 *
 * <p>It bakes two models, the mesh and the classic one, and draws whichever the
 * client config selects. The chosen model copies the player's pose on every
 * render.</p>
 */
public final class ScaleMailLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private final ScaleMailModel model;
    private final ScaleMailModel classic;

    public ScaleMailLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                          EntityModelSet modelSet) {
        super(parent);
        // Both styles are baked for every layer, so switching the config needs no rebake.
        this.model = new ScaleMailModel(modelSet.bakeLayer(ScaleMailModel.MESH_LAYER), true);
        this.classic = new ScaleMailModel(modelSet.bakeLayer(ScaleMailModel.LAYER), false);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // In these cases nothing is drawn at all, including the blade, and no jewel anchor is
        // recorded.
        if (player.isInvisible() || !ScaleMailState.wearing(player) || JuggernautClientState.drawn(player)) {
            return;
        }
        // Read on every render, so a config change applies on the next frame.
        ScaleMailModel model = DxDClientConfig.modelStyle() == DxDClientConfig.ModelStyle.CLASSIC
                ? classic : this.model;
        // The copy comes first; animate then poses the wings and tail on top of the copied body.
        model.copyFrom(getParentModel());
        model.animate(ScaleMailState.wingSpread(player, partialTick), ageInTicks);
        // The overlay comes from the player's hurt state, with no white flash.
        ScaleMailRenderer.render(model, poseStack, buffers, packedLight,
                LivingEntityRenderer.getOverlayCoords(player, 0f), ageInTicks, WhiteArm.look(player, partialTick));

        // The blade follows the player's own right arm, hinged where the chosen model puts it.
        AscalonClientEvents.drawBlade(player, getParentModel().rightArm, poseStack, buffers, packedLight,
                LivingEntityRenderer.getOverlayCoords(player, 0f), partialTick, false, model.bladeHinge());

        // The jewel anchor is read from whichever model was just posed.
        JewelAnchor.record(player, poseStack, model.jewelCentre(), model.jewelChain());
    }
}
