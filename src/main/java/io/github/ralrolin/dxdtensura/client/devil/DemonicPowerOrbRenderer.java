package io.github.ralrolin.dxdtensura.client.devil;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.DragonShotRenderer;
import io.github.ralrolin.dxdtensura.entity.DemonicPowerOrb;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The demonic power orb as a luminous mass, not a mesh: a soft aura-red glow billboarded to the
 * camera, under an additive blend. The orb's dust trail and its burst carry the rest.
 */
public final class DemonicPowerOrbRenderer extends EntityRenderer<DemonicPowerOrb> {
    // Layers as {outer radius, red, green, blue, brightness}: the aura red of the orb's trail
    // (0.55, 0.04, 0.1), then a hotter heart.
    private static final float[][] LAYERS = {
            {0.75f, 0.55f, 0.04f, 0.10f, 0.70f},
            {0.35f, 0.90f, 0.15f, 0.20f, 0.60f},
    };

    public DemonicPowerOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0f;
    }

    /** Always full brightness. */
    @Override
    protected int getBlockLightLevel(DemonicPowerOrb orb, BlockPos pos) {
        return 15;
    }

    @Override
    public void render(DemonicPowerOrb orb, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        float age = orb.tickCount + partialTick;
        // A slow ±10% swell, about one cycle every 21 ticks.
        float swell = 1.0f + 0.1f * Mth.sin(age * 0.3f);
        DragonShotRenderer.drawGlow(orb, LAYERS, swell, this.entityRenderDispatcher, poseStack, buffers);
        super.render(orb, yaw, partialTick, poseStack, buffers, packedLight);
    }

    /** Raw geometry with no texture of its own. */
    @Override
    public ResourceLocation getTextureLocation(DemonicPowerOrb orb) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
