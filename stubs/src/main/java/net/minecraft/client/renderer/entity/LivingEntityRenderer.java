// Stand-in for Minecraft's LivingEntityRenderer: holds the model and its layers; a frame poses the model and runs the layers, and draws nothing itself.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** The model is posed for the frame, then every layer renders over it, as the game's frame does. */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight) {
        float age = entity.tickCount + partialTick;
        float headYaw = entity.yHeadRot - entity.yBodyRot;
        // Limb swing and its amount are fixed at 0, and rotations are not interpolated by
        // partialTick, while Minecraft takes the swing from the entity's walk animation and lerps
        // body, head and pitch.
        model.setupAnim(entity, 0.0F, 0.0F, age, headYaw, entity.getXRot());
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, bufferSource, packedLight, entity, 0.0F, 0.0F, partialTick, age, headYaw, entity.getXRot());
        }
    }

    @Override
    public M getModel() {
        return model;
    }

    @Nullable
    protected RenderType getRenderType(T livingEntity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return bodyVisible ? RenderType.entityCutoutNoCull(getTextureLocation(livingEntity)) : null;
    }

    public static int getOverlayCoords(LivingEntity livingEntity, float whiteOverlayProgress) {
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress),
                OverlayTexture.v(livingEntity.hurtTime > 0 || livingEntity.isDeadOrDying()));
    }
}
