package io.github.ralrolin.dxdtensura.client.ascalon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.github.ralrolin.dxdtensura.registry.DxDItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Item renderer for Ascalon, its replica and the dragon skull: the skull
 * draws scaled down, the swords draw the model's sword part tilted across
 * the item's square.
 */
public final class AscalonItemRenderer extends BlockEntityWithoutLevelRenderer {

    /** Where the grip lands in the item's square. */
    static final float GRIP_X = 0.22f;
    static final float GRIP_Y = 0.22f;
    /** Scale of the sword within the item. */
    static final float SCALE = 0.8f;
    /** Height of the grip in model units, moved to the origin before drawing. */
    static final float GRIP_MODEL_Y = 3.5f;

    public AscalonItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext,
                             PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (stack.is(DxDItems.DRAGON_SKULL.get())) {
            ModelPart skull = AscalonClientEvents.skull();
            if (skull == null) return; // layers not baked yet
            pose.pushPose();
            // Centred in the item's square and raised 0.2 before the skull is shrunk to a third.
            pose.translate(0.5F, 0.2F, 0.5F);
            pose.scale(1F / 3F, 1F / 3F, 1F / 3F);
            AscalonRelicRenderer.drawSkull(skull, pose, buffers, light, overlay, false);
            pose.popPose();
            return;
        }
        AscalonModel model = AscalonClientEvents.model();
        if (model == null) return; // layers not baked yet

        pose.pushPose();
        // Place the grip, tilt the sword along the diagonal and scale it.
        pose.translate(GRIP_X, GRIP_Y, 0.5F);
        pose.mulPose(Axis.ZP.rotationDegrees(-45.0F));
        pose.scale(SCALE, SCALE, SCALE);
        // Flip the model upright and move its grip to the origin.
        pose.mulPose(Axis.XP.rotationDegrees(180.0F));
        // 3.5 / 16 = 0.21875 blocks, which puts the grip at the origin so the tilt and scale pivot
        // on it.
        pose.translate(0.0F, -GRIP_MODEL_Y / 16F, 0.0F);
        model.sword().render(pose,
                buffers.getBuffer(RenderType.entityCutoutNoCull(AscalonModel.TEXTURE)),
                light, overlay);
        pose.popPose();
    }
}
