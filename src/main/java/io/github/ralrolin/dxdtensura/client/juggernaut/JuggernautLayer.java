/*
 * Draws the Juggernaut on a player each frame while the holder is in dragon form or within 20
 * ticks of leaving it. A model is picked per frame by the configured style and takes the player
 * model's pose. It is then posed from walk, charge, strike and idle values, and handed with its
 * glow values to JuggernautRenderer. Every input is read from the client caches and the footsteps'
 * stillness clock, so this layer writes no state.
 */
package io.github.ralrolin.dxdtensura.client.juggernaut;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.DividingGearState;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Player render layer that draws the Juggernaut while it is drawn, posed from the
 * player's walk, charge, strike and idle state.
 *
 * <p>Both model styles are baked here and one is picked per frame from the client config.
 */
public final class JuggernautLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final JuggernautModel model;
    private final JuggernautModel classic;

    public JuggernautLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
            EntityModelSet modelSet) {
        super(parent);
        // The mesh layer is baked with true and the classic layer with false, the same pairing
        // JuggernautClientEvents uses for its first-person models.
        this.model = new JuggernautModel(modelSet.bakeLayer(JuggernautModel.MESH_LAYER), true);
        this.classic = new JuggernautModel(modelSet.bakeLayer(JuggernautModel.LAYER), false);
    }

    @Override
    public void render(
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        // Invisible players draw nothing; drawn stays true for 20 ticks after dragon form ends.
        if (player.isInvisible() || !JuggernautClientState.drawn(player)) return;

        // The style is read every frame, so a config change takes effect without rebuilding the
        // layer.
        JuggernautModel model = DxDClientConfig.modelStyle() == DxDClientConfig.ModelStyle.CLASSIC
                ? classic : this.model;
        model.copyFrom(getParentModel());
        model.walk(JuggernautWalk.at(limbSwing, limbSwingAmount, player.isSprinting()));
        // With no recorded strike, lashArm is -1 and lash is 0.
        model.animate(
                ageInTicks,
                JuggernautClientState.chestOpen(player, partialTick),
                JuggernautClientState.lashArm(player),
                JuggernautClientState.lash(player, partialTick));
        // sinceRoar is Float.MAX_VALUE when no roar was recorded, so the roar and shake curves
        // give 0 and the stretch and breath play at full calm.
        model.idle(JuggernautIdle.at(
                JuggernautClientState.sinceRoar(player, partialTick),
                JuggernautFootsteps.stillTicks(player, partialTick),
                ageInTicks,
                limbSwingAmount));
        // Core glow is passed only while charging, otherwise 0. Gem glow follows the cutscene
        // curve: at age 86 of the full-drive cutscene it is (86-80)/12 = 0.5.
        JuggernautRenderer.render(
                model,
                poseStack,
                buffers,
                packedLight,
                LivingEntityRenderer.getOverlayCoords(player, 0F),
                ageInTicks,
                JuggernautClientState.charging(player) ? JuggernautClientState.coreGlow(player, partialTick) : 0F,
                JuggernautClientState.gemGlow(player, partialTick),
                // Whether the holder also has the Dividing Gear.
                BoostedGearSkill.instanceOf(player)
                        .map(DividingGearState::has)
                        .orElse(false),
                JuggernautClientState.wingsFlare(player, partialTick));
    }
}
