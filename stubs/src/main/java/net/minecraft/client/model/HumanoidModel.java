// Stand-in for Minecraft's HumanoidModel: the seven humanoid parts taken from the baked root; setupAnim does the head look and walk swing.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                          float headPitch) {
        // Only head look, walking and a reduced attack swing are posed; the real model also
        // handles crouching, riding, item arm poses, swimming and the idle arm bob.
        head.yRot = netHeadYaw * ((float) Math.PI / 180.0f);
        head.xRot = headPitch * ((float) Math.PI / 180.0f);
        body.yRot = 0.0f;
        float walk = limbSwing * 0.6662f;
        rightArm.xRot = (float) Math.cos(walk + Math.PI) * limbSwingAmount;
        leftArm.xRot = (float) Math.cos(walk) * limbSwingAmount;
        rightArm.yRot = 0.0f;
        leftArm.yRot = 0.0f;
        rightArm.zRot = 0.0f;
        leftArm.zRot = 0.0f;
        rightLeg.xRot = (float) Math.cos(walk) * 1.4f * limbSwingAmount;
        leftLeg.xRot = (float) Math.cos(walk + Math.PI) * 1.4f * limbSwingAmount;
        rightLeg.yRot = 0.0f;
        leftLeg.yRot = 0.0f;
        rightLeg.zRot = 0.0f;
        leftLeg.zRot = 0.0f;
        if (attackTime > 0.0f) {
            float swing = (float) Math.sin(Math.sqrt(attackTime) * Math.PI * 2.0);
            body.yRot = swing * 0.2f;
            rightArm.yRot += body.yRot;
            leftArm.yRot += body.yRot;
            rightArm.xRot -= (float) Math.sin(attackTime * Math.PI) * 1.2f;
        }
        hat.copyFrom(head);
    }

    protected List<ModelPart> parts() {
        return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        // All parts go through one flat list, so there is no baby scaling as in the real model.
        for (ModelPart part : parts()) {
            part.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
    }
}
