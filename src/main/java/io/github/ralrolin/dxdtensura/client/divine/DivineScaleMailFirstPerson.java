package io.github.ralrolin.dxdtensura.client.divine;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.scalemail.HiddenBody;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.neoforge.client.event.RenderArmEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The Divine Scale Mail in first-person: while the player wears it, the
 * vanilla right arm draw is replaced by the scale-mail mesh's right arm,
 * posed like the player model's own arm.
 */
public final class DivineScaleMailFirstPerson {
    private DivineScaleMailFirstPerson() {}

    /**
     * Null until bake runs from AddLayers. Until then the vanilla arm is drawn.
     */
    private static @Nullable DivineScaleMailModel model;

    /** Re-entrance guard while the player's own arm is being posed. */
    private static boolean drawingArm;

    static void bake(EntityModelSet models) {
        model = new DivineScaleMailModel(models.bakeLayer(DivineScaleMailModel.LAYER));
    }

    public static void onRenderArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        // While drawingArm is set, a nested arm event is left to vanilla instead of being replaced
        // again.
        if(!drawingArm && model != null && event.getArm() == HumanoidArm.RIGHT
                && DivineArmourState.wearing(player)
                && Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player)
                        instanceof PlayerRenderer renderer) {
            // Cancelled so the vanilla right arm is not drawn under the mesh.
            event.setCanceled(true);
            PoseStack poseStack = event.getPoseStack();
            drawingArm = true;
            try {
                // Poses the player model's right arm; HiddenBody.NOTHING receives the draw.
                renderer.renderRightHand(poseStack, HiddenBody.NOTHING, event.getPackedLight(), player);
            } finally {
                // Reset in finally. If it stayed set after a failure, every later arm event would
                // skip the scale mail.
                drawingArm = false;
            }
            float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
            // Reads rightArm only after renderRightHand has posed it for this frame.
            DivineScaleMailRenderer.renderRightArm(model, renderer.getModel().rightArm, poseStack,
                    event.getMultiBufferSource(), event.getPackedLight(),
                    player.tickCount + partialTick, DivineArmourState.hot(player));
        }
    }
}
