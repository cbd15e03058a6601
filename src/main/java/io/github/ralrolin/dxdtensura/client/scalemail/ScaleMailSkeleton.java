package io.github.ralrolin.dxdtensura.client.scalemail;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Cube-less part tree for the Scale Mail mesh: the humanoid, the tail chain,
 * the two folding wings and the white forearm with its gem. The mesh draws the
 * pixels, the parts only carry the pose; every bone {@code scale_mail.mesh}
 * names must be here. Texture stays 16x16.
 */
final class ScaleMailSkeleton {

    /**
     * The jewel, in pixels in the right arm's frame: the same point as the classic model's main
     * gem, so both styles anchor their effects alike.
     */
    static final float[] JEWEL = {-3.9F, 8.5F, 0.0F};

    /**
     * Where the Ascalon blade hinges, in model units in the fused frame. It equals
     * AscalonPose.DEFAULT_HINGE, so the blade mounts where it does on the classic model.
     */
    static final float[] BLADE_HINGE = {-2.75F, 4.0F, 0.0F};

    /** Tail segments, crimson_tail_0 to crimson_tail_7, as on the classic model. */
    private static final int TAIL_SEGMENTS = 8;

    private ScaleMailSkeleton() {}

    static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The vanilla player's pivots; ScaleMailModel.copyFrom overwrites them every frame.
        root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offset(-5.0F, 2.0F, 0.0F));
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(1.9F, 12.0F, 0.0F));

        // The forearm from the elbow, with the gem on its outer side; the renderer swaps this
        // subtree to the white look.
        PartDefinition forearm = leftArm.addOrReplaceChild("forearm", CubeListBuilder.create(), PartPose.offset(1.0F, 4.0F, 0.0F));
        forearm.addOrReplaceChild("albion_gem", CubeListBuilder.create(), PartPose.offset(2.0F, 3.0F, 0.0F));

        // The tail root and its chain: the classic model's pivots, each link the parent of the next.
        PartDefinition part = body.addOrReplaceChild("tail", CubeListBuilder.create(),
                PartPose.offsetAndRotation(0.0F, 10.5F, 2.6F, -0.279253F, 0.0F, 0.0F));
        for (int i = 0; i < TAIL_SEGMENTS; i++) {
            part = part.addOrReplaceChild("crimson_tail_" + i, CubeListBuilder.create(),
                    PartPose.offsetAndRotation(0.0F, 0.0F, i == 0 ? 0.0F : 2.5F, i == 0 ? 0.0F : -0.069813F, 0.0F, 0.0F));
        }

        wing(body, "right", 1.0F);
        wing(body, "left", -1.0F);

        return LayerDefinition.create(mesh, 16, 16);
    }

    /** One wing, the classic model's pivots; {@code side} is +1 on the right, -1 on the left. */
    private static void wing(PartDefinition body, String name, float side) {
        // At rest swept back 25 degrees and raised 20; ScaleMailPose folds it from here.
        PartDefinition wing = body.addOrReplaceChild("wing_" + name, CubeListBuilder.create(),
                PartPose.offsetAndRotation(-2.0F * side, 2.0F, 2.0F, 0.0F, 0.436332F * side, 0.349066F * side));
        PartDefinition arm = wing.addOrReplaceChild("crimson_wing_" + name + "_arm", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition fore = arm.addOrReplaceChild("crimson_wing_" + name + "_fore", CubeListBuilder.create(),
                PartPose.offset(-10.0F * side, 0.0F, 0.0F));
        arm.addOrReplaceChild("membrane_wing_" + name + "_inner", CubeListBuilder.create(), PartPose.ZERO);
        fore.addOrReplaceChild("membrane_wing_" + name + "_outer", CubeListBuilder.create(), PartPose.ZERO);
    }
}
