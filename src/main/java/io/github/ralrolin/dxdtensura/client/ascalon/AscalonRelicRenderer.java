package io.github.ralrolin.dxdtensura.client.ascalon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.github.ralrolin.dxdtensura.block.AscalonRelicBlock;
import io.github.ralrolin.dxdtensura.block.AscalonRelicBlockEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Client renderer for the Ascalon relic: the dragon-skull pedestal is always drawn, and the sword is
 * drawn only while the relic is not drawn (ready to be pulled).
 */
public final class AscalonRelicRenderer implements BlockEntityRenderer<AscalonRelicBlockEntity> {

    /** Skull model layer with a single named part "skull". */
    public static final ModelLayerLocation SKULL_LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dxdtensura", "dragon_skull"), "main");

    public static final ResourceLocation SKULL_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
            "textures/entity/dragon_skull.png");

    /** Uniform skull scale. */
    static final float SKULL_SCALE = 1.5F;
    /** Sword offset above the skull. */
    private static final float SWORD_Y = 3.25F;
    private static final float SWORD_Z = -0.5625F;

    private final ModelPart skull;

    public AscalonRelicRenderer(BlockEntityRendererProvider.Context context) {
        // The baked layer must contain a child named "skull".
        this.skull = context.bakeLayer(SKULL_LAYER).getChild("skull");
    }

    @Override
    public void render(AscalonRelicBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int light, int overlay) {
        BlockState st = be.getBlockState();
        // getValue throws for a state without FACING or DRAWN, so nothing is drawn unless the
        // block at this position is the relic.
        if (!(st.getBlock() instanceof AscalonRelicBlock)) return;

        poseStack.pushPose();
        // Centre the model on the block cell and rotate it to the block's facing.
        poseStack.translate(0.5F, 0.0F, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(-st.getValue(AscalonRelicBlock.FACING).toYRot()));
        // Sword shown only while not drawn.
        drawSkull(skull, poseStack, buffers, light, overlay, !st.getValue(AscalonRelicBlock.DRAWN));
        poseStack.popPose();
    }

    /**
     * Draws the scaled skull and, if {@code drawSword} and the sword model is loaded, the sword above it.
     */
    static void drawSkull(ModelPart skull, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay,
                                boolean drawSword) {
        poseStack.pushPose();
        poseStack.scale(SKULL_SCALE, SKULL_SCALE, SKULL_SCALE);
        // Flip the baked part upright.
        poseStack.mulPose(Axis.XP.rotationDegrees(180F));
        skull.render(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(SKULL_TEXTURE)), light, overlay);
        // The scale is popped before the sword is placed, so SWORD_Y and SWORD_Z are block units
        // and not multiplied by 1.5.
        poseStack.popPose();

        // Until the sword model is loaded this is null and only the skull is drawn.
        AscalonModel model = AscalonClientEvents.model();
        if (drawSword && model != null) {
            poseStack.pushPose();
            // Lift the sword above the skull and tilt it.
            poseStack.translate(0.0F, SWORD_Y, SWORD_Z);
            // These angles are in radians: 0.25 is about 14.3 degrees and 0.5 is about 28.6
            // degrees.
            poseStack.mulPose(Axis.XP.rotation(0.25F));
            poseStack.mulPose(Axis.YP.rotation(0.5F));
            // Turn the sword around Z, then flip it like the skull.
            poseStack.mulPose(Axis.ZP.rotation((float) Math.PI));
            poseStack.mulPose(Axis.XP.rotationDegrees(180F));
            model.sword().render(poseStack,
                    buffers.getBuffer(RenderType.entityCutoutNoCull(AscalonModel.TEXTURE)),
                    light, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
    }

    /**
     * Enlarged bounding box so the skull and sword are not culled early.
     */
    @Override
    public AABB getRenderBoundingBox(AscalonRelicBlockEntity be) {
        // Each side grows by 3, so the one-block box becomes 7x7x7 and reaches 4 blocks above the
        // base, past the sword origin at 3.25.
        return new AABB(be.getBlockPos()).inflate(3.0);
    }
}
