/*
 * Draws the scale mail's head as a helm, both for a placed block and for its item. The block path
 * first positions the pose by placement, either on a wall or on the floor, and then calls the
 * shared static draw. The item path just centres the helm and calls draw. Both paths use one
 * static model. Each block renderer construction replaces that model, and model() bakes it lazily
 * from the entity model set if the item is drawn before any block renderer exists. The animation
 * age comes from the level's game time.
 */
package io.github.ralrolin.dxdtensura.client.emperor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.github.ralrolin.dxdtensura.block.WhiteDragonHelmBlock;
import io.github.ralrolin.dxdtensura.block.WhiteDragonHelmBlockEntity;
import io.github.ralrolin.dxdtensura.block.WhiteDragonWallHelmBlock;
import io.github.ralrolin.dxdtensura.client.divine.DivineScaleMailModel;
import io.github.ralrolin.dxdtensura.client.divine.DivineScaleMailRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RotationSegment;

import org.jetbrains.annotations.Nullable;

/** The helm: one renderer for the placed block (BlockEntityRenderer) and the item
 * (BlockEntityWithoutLevelRenderer), drawing the mail's head through DivineScaleMailRenderer.renderHead. */
public final class WhiteDragonHelmRenderer implements BlockEntityRenderer<WhiteDragonHelmBlockEntity> {

    /**
     * The model is static so the item renderer, which gets no provider context, can reuse the one
     * the block renderer baked.
     */
    private static @Nullable DivineScaleMailModel shared;

    public WhiteDragonHelmRenderer(BlockEntityRendererProvider.Context context) {
        shared = new DivineScaleMailModel(context.bakeLayer(DivineScaleMailModel.LAYER));
    }

    private static @Nullable DivineScaleMailModel model() {
        if (shared == null) {
            shared = new DivineScaleMailModel(Minecraft.getInstance().getEntityModels()
                    .bakeLayer(DivineScaleMailModel.LAYER));
        }
        return shared;
    }

    @Override
    public void render(WhiteDragonHelmBlockEntity helm, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = helm.getBlockState();
        // Without a level the age stays at 0, so the helm holds its starting animation pose.
        float age = helm.getLevel() == null ? 0F : helm.getLevel().getGameTime() + partialTick;
        poseStack.pushPose();
        if (state.getBlock() instanceof WhiteDragonWallHelmBlock) {
            // wall placement: offset 0.25 towards the wall, raised 0.25
            Direction facing = state.getValue(WhiteDragonWallHelmBlock.FACING);
            // Example: facing north has stepZ -1, which places the helm at (0.5, 0.25, 0.75)
            // before it is turned.
            poseStack.translate(0.5F - facing.getStepX() * 0.25F, 0.25F,
                    0.5F - facing.getStepZ() * 0.25F);
            // Facing north has a Y rotation of 180, so the helm turns by -180 degrees.
            poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        } else {
            // floor placement, rotated by the block's rotation segment like vanilla skulls
            poseStack.translate(0.5F, 0F, 0.5F);
            // Rotation segments are 22.5 degrees apart, so segment 4 gives 90 degrees.
            float degrees = RotationSegment.convertToDegrees(
                    state.getValue(WhiteDragonHelmBlock.ROTATION));
            poseStack.mulPose(Axis.YP.rotationDegrees(-degrees));
        }
        draw(poseStack, buffers, light, overlay, age);
        // This pop balances the push made at the start of render, so each placement's transform
        // stays inside this block.
        poseStack.popPose();
    }

    /** Draws the mail head in block space. */
    static void draw(PoseStack poseStack, MultiBufferSource buffers, int light, int overlay, float age) {
        DivineScaleMailModel model = model();
        // The signature allows null, so drawing is skipped rather than failing.
        if (model == null) return;
        poseStack.pushPose();
        // Flipping X and Y maps block space into the Y-down space that entity models use.
        poseStack.scale(-1F, -1F, 1F);   // flip into the model's upside-down space
        // The model is animated before renderHead so the head is drawn in the current frame's
        // pose.
        model.animate(age);
        DivineScaleMailRenderer.renderHead(model, poseStack, buffers, light, overlay, age);
        poseStack.popPose();
    }

    /** The item renderer; placed helms go through the block entity renderer. */
    public static final class Item extends BlockEntityWithoutLevelRenderer {
        public Item() {
            super(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                    Minecraft.getInstance().getEntityModels());
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                                 MultiBufferSource buffers, int light, int overlay) {
            poseStack.pushPose();
            poseStack.translate(0.5F, 0F, 0.5F);
            // The item uses whole game ticks with no partial tick, so its animation steps once per
            // tick.
            float age = Minecraft.getInstance().level == null ? 0F
                    : Minecraft.getInstance().level.getGameTime();
            // No rotation is applied here, so the item always shows the helm at its default
            // facing.
            WhiteDragonHelmRenderer.draw(poseStack, buffers, light, overlay, age);
            poseStack.popPose();
        }
    }
}
