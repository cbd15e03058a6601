package io.github.ralrolin.dxdtensura.client.gauntlet;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.ascalon.AscalonClientEvents;
import io.github.ralrolin.dxdtensura.client.fx.JewelAnchor;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailState;
import io.github.ralrolin.dxdtensura.skill.GearForm;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * The third-person gear: a layer on every player skin, drawn on the right
 * arm.
 *
 * <p>It draws the gear and the blade on the arm and records the jewel anchor.
 * It is skipped for invisible players, a hidden right arm, or while scale
 * mail is worn.
 */
public final class GauntletLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Each layer bakes its own model trees, separate from the first-person sets, so posing them
     * here does not touch those.
     */
    private final Map<GearForm, BoostedGearModel> models = new EnumMap<>(GearForm.class);
    private final Map<GearForm, BoostedGearModel> classicModels = new EnumMap<>(GearForm.class);

    public GauntletLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                         EntityModelSet modelSet) {
        super(parent);
        for (GearForm form : GearForm.values()) {
            models.put(form, new BoostedGearModel(form,
                    modelSet.bakeLayer(BoostedGearModel.meshLayer(form)), true));
            classicModels.put(form, new BoostedGearModel(form,
                    modelSet.bakeLayer(BoostedGearModel.layer(form)), false));
        }
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Nothing to draw on an invisible player or a hidden arm.
        if (player.isInvisible() || !getParentModel().rightArm.visible) {
            return;
        }

        // The scale mail covers the arm, so the gear stays off.
        if (ScaleMailState.wearing(player)) {
            return;
        }
        ManasSkillInstance instance = GauntletState.active(player);
        if (instance == null) {
            return;
        }

        GearForm form = GauntletState.form(instance);
        // The style is picked per frame, the same way as in the first-person path.
        BoostedGearModel model = (DxDClientConfig.modelStyle() == DxDClientConfig.ModelStyle.CLASSIC ? classicModels : models).get(form);
        // Third person passes the entity overlay so the hurt tint applies, and uses ageInTicks as
        // animation time.
        GauntletRenderer.render(model, form, getParentModel().rightArm, poseStack, buffers,
                packedLight, LivingEntityRenderer.getOverlayCoords(player, 0), ageInTicks,
                GauntletState.pulse(instance, player, partialTick), GauntletState.exploding(instance));
        // The blade hangs off the same arm, in the same pose, so it stays
        // with the gear.
        AscalonClientEvents.drawBlade(player, getParentModel().rightArm, poseStack, buffers,
                packedLight, LivingEntityRenderer.getOverlayCoords(player, 0), partialTick, false,
                model.bladeHinge());

        // The anchor is recorded last, from the parts the renderer just posed and the current pose
        // stack, with the centre taken from the chosen model style.
        JewelAnchor.record(player, poseStack, model.jewelCentre(),
                model.root(), model.arm(), model.gauntlet(), model.gems());
    }
}
