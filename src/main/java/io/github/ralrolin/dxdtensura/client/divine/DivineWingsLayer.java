package io.github.ralrolin.dxdtensura.client.divine;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.wings.DivineWingsModel;
import io.github.ralrolin.dxdtensura.client.wings.WingsState;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * The Divine Dividing wings on a player: the player's twin of the emperor's wings layer. Over
 * the Divine Scale Mail they sit on its wing mounts and grow with it as it forms.
 */
public final class DivineWingsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final DivineWingsModel model = new DivineWingsModel();

    public DivineWingsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for(PlayerSkin.Model skin : event.getSkins()) {
            // One layer per player-renderer skin model. Renderers of other types are skipped.
            if(event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new DivineWingsLayer(renderer));
            }
        }
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Asked before the invisibility check: wings() records summon toggles as it sees them, so
        // the fold still plays right when the player shows again.
        WingsState state = DivineClientState.wings(player, partialTick);
        if(state == null || player.isInvisible()) {
            return;
        }
        boolean wearing = DivineArmourState.wearing(player);
        // The same assembly length as the mail's own layer, so the wings grow in step with it.
        float size = DivineWingsTiming.armourSize(wearing,
                DivineArmourState.formedTicks(player, partialTick), DivineScaleMailLayer.assemblyTicks(player));
        // Without the mail the wings get a null mount and sit at their rest positions.
        model.render(getParentModel(), poseStack, buffers, packedLight, state,
                wearing ? DivineScaleMailSkeleton.WING_MOUNT_RIGHT : null, size);
    }
}
