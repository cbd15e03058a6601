package io.github.ralrolin.dxdtensura.client.emperor;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.DragonShotRenderer;
import io.github.ralrolin.dxdtensura.entity.EmperorOrb;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The Emperor's sphere of light: a full-bright glow billboarded to the camera, blue-white at the
 * rim like {@link AlbionJewelRenderer}'s, white at the heart, under an additive blend. The
 * END_ROD trail and the burst come from the entity.
 */
public final class EmperorOrbRenderer extends EntityRenderer<EmperorOrb> {
    // Layers as {outer radius, red, green, blue, brightness}, drawn from the outside in; the rim
    // is the jewel's glow colour (0.3, 0.45, 1).
    private static final float[][] LAYERS = {
            {0.60f, 0.30f, 0.45f, 1.0f, 0.70f},
            {0.32f, 0.75f, 0.85f, 1.0f, 0.90f},
            {0.14f, 1.0f, 1.0f, 1.0f, 1.0f},
    };

    public EmperorOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0f;
    }

    /** Always full brightness. */
    @Override
    protected int getBlockLightLevel(EmperorOrb orb, BlockPos pos) {
        return 15;
    }

    @Override
    public void render(EmperorOrb orb, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        float age = orb.tickCount + partialTick;
        // Gentle pulse, as on the jewel: ±8%, one cycle about every 42 ticks.
        float pulse = 1.0f + 0.08f * Mth.sin(age * 0.15f);
        DragonShotRenderer.drawGlow(orb, LAYERS, pulse, this.entityRenderDispatcher, poseStack, buffers);
        super.render(orb, yaw, partialTick, poseStack, buffers, packedLight);
    }

    /** Raw geometry with no texture of its own. */
    @Override
    public ResourceLocation getTextureLocation(EmperorOrb orb) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
