// Stand-in for Minecraft's PlayerRenderer: the player model (wide or slim) and its layers; posing is real, drawing is not.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final boolean slim;

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5f);
        this.slim = slim;
    }

    /** NeoForge's render-player events around the frame; a cancelled Pre skips it. */
    @Override
    public void render(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, bufferSource, packedLight)).isCanceled()) {
            return;
        }
        super.render(player, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, bufferSource, packedLight));
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        // Always the default Steve skin for the chosen model shape, unlike Minecraft, which
        // returns the player's own skin texture.
        return ResourceLocation.fromNamespaceAndPath("minecraft",
                slim ? "textures/entity/player/slim/steve.png" : "textures/entity/player/wide/steve.png");
    }

    /**
     * Poses the right arm and sleeve but draws neither, unlike Minecraft, which then renders both
     * with the player's skin.
     */
    public void renderRightHand(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player) {
        PlayerModel<AbstractClientPlayer> playerModel = getModel();
        playerModel.attackTime = 0.0f;
        playerModel.setupAnim(player, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        playerModel.rightArm.xRot = 0.0f;
        playerModel.rightSleeve.xRot = 0.0f;
    }
}
