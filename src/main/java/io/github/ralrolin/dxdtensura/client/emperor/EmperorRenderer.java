/*
 * Draws the emperor with a player-shaped model whose base body pass is switched off, so the three
 * layers added in the constructor do all the drawing, in order: a translucent spirit skin with an
 * emissive glow, the divine scale mail, and the wings. Each layer asks EmperorClientState for the
 * current frame's state using the partial tick. Visibility fades the spirit and hides the wings,
 * wearing turns on the mail and picks the wing mount, and formed ticks set how far the mail is
 * assembled, counted against 24. The spirit stops drawing once the mail reports itself assembled.
 */
package io.github.ralrolin.dxdtensura.client.emperor;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.divine.DivineScaleMailModel;
import io.github.ralrolin.dxdtensura.client.divine.DivineScaleMailRenderer;
import io.github.ralrolin.dxdtensura.client.divine.DivineScaleMailSkeleton;
import io.github.ralrolin.dxdtensura.client.divine.DivineWingsTiming;
import io.github.ralrolin.dxdtensura.client.wings.DivineWingsModel;
import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

import org.jetbrains.annotations.Nullable;

/** The emperor as a translucent spirit body, with the divine scale mail and wings drawn as layers over it.
 * The regular body pass is suppressed; the layers do all the drawing. */
public final class EmperorRenderer extends MobRenderer<WhiteDragonEmperor, EmperorModel> {

    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/entity/white_dragon_emperor.png");
    public static final ResourceLocation GLOW = ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/entity/white_dragon_emperor_glow.png");

    public EmperorRenderer(EntityRendererProvider.Context context) {
        // The model is baked from the vanilla player layer. A shadow radius of 0 means no ground
        // shadow is drawn.
        super(context, new EmperorModel(context.bakeLayer(ModelLayers.PLAYER)), 0F);
        // Order matters: the spirit skin first, then the divine mail over it, then the wings.
        addLayer(new Spirit(this));
        addLayer(new Armour(this, new DivineScaleMailModel(context.bakeLayer(DivineScaleMailModel.LAYER))));
        addLayer(new Wings(this));
    }

    @Override
    public ResourceLocation getTextureLocation(WhiteDragonEmperor entity) {
        return TEXTURE;
    }

    /** No base body pass: the layers alone draw the emperor. */
    @Override
    protected @Nullable RenderType getRenderType(WhiteDragonEmperor entity, boolean bodyVisible,
                                                 boolean translucent, boolean glowing) {
        // Returning null makes LivingEntityRenderer skip drawing the model itself, while the
        // layers still run.
        return null;
    }

    @Override
    protected int getBlockLightLevel(WhiteDragonEmperor entity, BlockPos pos) {
        // Forcing block light to 15 means the packedLight passed to the armour and wing layers
        // always carries full block light, wherever the emperor stands.
        return 15;
    }

    static final class Spirit extends RenderLayer<WhiteDragonEmperor, EmperorModel> {
        Spirit(RenderLayerParent<WhiteDragonEmperor, EmperorModel> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                           WhiteDragonEmperor boss, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // An invisible emperor skips all three layers the same way, through these early
            // returns.
            if (boss.isInvisible()) return;
            // The spirit body is no longer drawn once the mail is fully assembled.
            if (EmperorClientState.assembled(boss, partialTick)) return;
            float visibility = EmperorClientState.visibility(boss, partialTick);
            // With 0 whiteness the overlay only carries the hurt or death red tint.
            int overlay = LivingEntityRenderer.getOverlayCoords(boss, 0F);
            // The spirit alpha is its base alpha scaled by visibility and truncated to an int, so
            // visibility 0 gives a fully transparent skin. The two-argument colour keeps the RGB
            // white, so the texture is not tinted.
            int alpha = (int) (255F * EmperorClientState.SPIRIT_ALPHA * visibility);
            getParentModel().renderToBuffer(poseStack,
                    buffers.getBuffer(RenderType.entityTranslucent(TEXTURE)),
                    LightTexture.FULL_BRIGHT, overlay, FastColor.ARGB32.color(alpha, 0xFFFFFF));
            // The glow keeps full alpha and is dimmed through grey brightness instead, because the
            // eyes render type is emissive. For example, visibility 0.5 gives (int) 127.5 = 127 on
            // each channel.
            int glow = (int) (255F * visibility);
            getParentModel().renderToBuffer(poseStack,
                    buffers.getBuffer(RenderType.eyes(GLOW)),
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, FastColor.ARGB32.color(255, glow, glow, glow));
        }
    }

    /** The divine scale mail, assembled over the emperor's formed ticks. */
    static final class Armour extends RenderLayer<WhiteDragonEmperor, EmperorModel> {
        private final DivineScaleMailModel model;

        Armour(RenderLayerParent<WhiteDragonEmperor, EmperorModel> parent, DivineScaleMailModel model) {
            super(parent);
            this.model = model;
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                           WhiteDragonEmperor boss, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            if (boss.isInvisible() || !EmperorClientState.wearing(boss, partialTick)) return;
            // The mail copies the parent's pose before animating and assembling, so its parts line
            // up with the body in this frame.
            model.copyFrom(getParentModel());
            model.animate(ageInTicks);
            // The same 24 is used by the Wings layer when it sizes the wing armour, so the two
            // stay in step.
            model.assemble(EmperorClientState.formedTicks(boss, partialTick), 24);
            DivineScaleMailRenderer.render(model, poseStack, buffers, packedLight,
                    LivingEntityRenderer.getOverlayCoords(boss, 0F), ageInTicks, false);
        }
    }

    /** The wing model rides on the emperor's own skeleton, so the wings follow his body. */
    static final class Wings extends RenderLayer<WhiteDragonEmperor, EmperorModel> {
        /**
         * One wings model is kept for each layer and reused every frame.
         */
        private final DivineWingsModel model = new DivineWingsModel();

        Wings(RenderLayerParent<WhiteDragonEmperor, EmperorModel> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                           WhiteDragonEmperor boss, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            if (boss.isInvisible()) return;
            float visibility = EmperorClientState.visibility(boss, partialTick);
            // Below 0.3 visibility the wings vanish outright, while the spirit body fades smoothly
            // all the way to zero.
            if (visibility < 0.3F) return;
            boolean wearing = EmperorClientState.wearing(boss, partialTick);
            float armour = DivineWingsTiming.armourSize(wearing,
                    EmperorClientState.formedTicks(boss, partialTick), 24);
            // When the mail is not worn the mount is null, so the wings are placed without the
            // armour's wing mount.
            model.render(getParentModel(), poseStack, buffers, packedLight,
                    EmperorClientState.wings(boss, partialTick),
                    wearing ? DivineScaleMailSkeleton.WING_MOUNT_RIGHT : null, armour);
        }
    }
}
