package io.github.ralrolin.dxdtensura.client.scalemail;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The classic Scale Mail geometry: armour shells over the player's parts, a
 * crimson tail, folding wings, the Boosted Gear on the right arm and the
 * gauntlet that turns white on the left. Plain boxes, placeholders for the final
 * art; the names are the ones ScaleMailModel, ScaleMailPose and ScaleMailRenderer
 * look up.
 */
final class ScaleMailGeometry {
    /**
     * Box UVs span 2×(width+depth) across; every patch below stays inside 64x64. scale_mail.png,
     * its glow and their Albion twins share this layout.
     */
    static final int TEXTURE_WIDTH = 64;
    static final int TEXTURE_HEIGHT = 64;

    /** Tail segments, crimson_tail_0 to crimson_tail_7. */
    private static final int TAIL_SEGMENTS = 8;

    private ScaleMailGeometry() {
    }

    static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The shells sit on the vanilla player's pivots and boxes, inflated to clear the skin.
        // ScaleMailModel.copyFrom overwrites the pivots every frame.
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.6f)), PartPose.ZERO);
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(32, 0)
                .addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f, new CubeDeformation(0.55f)), PartPose.ZERO);
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-3.0f, -2.0f, -2.0f, 4.0f, 12.0f, 4.0f, new CubeDeformation(0.5f)), PartPose.offset(-5.0f, 2.0f, 0.0f));
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5.0f, 2.0f, 0.0f));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 42)
                .addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f, new CubeDeformation(0.5f)), PartPose.offset(-1.9f, 12.0f, 0.0f));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 42)
                .addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f, new CubeDeformation(0.5f)), PartPose.offset(1.9f, 12.0f, 0.0f));

        // Right arm: the Boosted Gear over the forearm, at the same offset as the gauntlet
        // model's. The main gem's centre, (-3.9, 8.5, 0) in the arm's frame, is the jewel.
        PartDefinition gauntlet = rightArm.addOrReplaceChild("gauntlet_right", CubeListBuilder.create().texOffs(16, 16)
                .addBox(-2.0f, -1.0f, -2.0f, 4.0f, 4.0f, 4.0f, new CubeDeformation(0.7f)), PartPose.offset(-1.0f, 7.0f, 0.0f));
        PartDefinition gems = gauntlet.addOrReplaceChild("gems_right", CubeListBuilder.create(), PartPose.ZERO);
        gems.addOrReplaceChild("gem_main_right", CubeListBuilder.create().texOffs(32, 16)
                .addBox(-3.4f, 0.0f, -1.5f, 1.0f, 3.0f, 3.0f, new CubeDeformation(0.0f, -0.3f, -0.3f)), PartPose.ZERO);

        // Left arm, split so the renderer can draw the gauntlet apart from the upper arm.
        leftArm.addOrReplaceChild("crimson_pauldron_left", CubeListBuilder.create().texOffs(0, 32)
                .addBox(-1.0f, -3.0f, -3.0f, 5.0f, 4.0f, 6.0f, new CubeDeformation(0.3f)), PartPose.ZERO);
        leftArm.addOrReplaceChild("gold_pauldron_spike_left", CubeListBuilder.create().texOffs(22, 32)
                .addBox(2.0f, -6.0f, -0.5f, 1.0f, 3.0f, 1.0f, CubeDeformation.NONE), PartPose.ZERO);
        leftArm.addOrReplaceChild("dark_upperarm_left", CubeListBuilder.create().texOffs(26, 32)
                .addBox(-1.0f, -2.0f, -2.0f, 4.0f, 6.0f, 4.0f, new CubeDeformation(0.45f)), PartPose.ZERO);
        leftArm.addOrReplaceChild("gauntlet_left", CubeListBuilder.create().texOffs(42, 32)
                .addBox(-2.0f, 0.0f, -2.0f, 4.0f, 6.0f, 4.0f, new CubeDeformation(0.6f)), PartPose.offset(1.0f, 4.0f, 0.0f));

        // The tail hangs off the lower back: a chain where each segment is the parent of the
        // next, 2.5 apart along z, each drooping 4 degrees more. All share the patch at (40,16).
        PartDefinition segment = body.addOrReplaceChild("tail", CubeListBuilder.create(),
                PartPose.offsetAndRotation(0.0f, 10.5f, 2.6f, -0.279253f, 0.0f, 0.0f));
        for (int i = 0; i < TAIL_SEGMENTS; i++) {
            // Thins from 3 across to 1.6 at the last segment.
            float shrink = -0.7f * i / (TAIL_SEGMENTS - 1);
            segment = segment.addOrReplaceChild("crimson_tail_" + i, CubeListBuilder.create().texOffs(40, 16)
                    .addBox(-1.5f, -1.5f, 0.0f, 3.0f, 3.0f, 3.0f, new CubeDeformation(shrink, shrink, 0.0f)),
                    PartPose.offsetAndRotation(0.0f, 0.0f, i == 0 ? 0.0f : 2.5f, i == 0 ? 0.0f : -0.069813f, 0.0f, 0.0f));
        }

        wing(body, "right", 1.0f);
        wing(body, "left", -1.0f);

        // Must match the atlas size every texOffs above was laid out for.
        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /**
     * One wing on the upper back: an arm bone, a forearm at its end, an inner membrane under the
     * arm and an outer one under the forearm. {@code side} is +1 for the right wing, which reaches
     * toward -x, and -1 for the left; both wings share their patches.
     */
    private static void wing(PartDefinition body, String name, float side) {
        // At rest swept back 25 degrees and raised 20; ScaleMailPose folds it from here.
        PartDefinition wing = body.addOrReplaceChild("wing_" + name, CubeListBuilder.create(),
                PartPose.offsetAndRotation(-2.0f * side, 2.0f, 2.0f, 0.0f, 0.436332f * side, 0.349066f * side));
        // Each box runs 10 along x, away from the body: from -10 to 0 on the right, 0 to 10 on the
        // left.
        float from = side > 0.0f ? -10.0f : 0.0f;
        PartDefinition arm = wing.addOrReplaceChild("crimson_wing_" + name + "_arm", CubeListBuilder.create().texOffs(32, 42)
                .addBox(from, -1.0f, -1.0f, 10.0f, 2.0f, 2.0f, CubeDeformation.NONE), PartPose.ZERO);
        PartDefinition fore = arm.addOrReplaceChild("crimson_wing_" + name + "_fore", CubeListBuilder.create().texOffs(32, 46)
                .addBox(from, -0.5f, -0.5f, 10.0f, 1.0f, 1.0f, CubeDeformation.NONE), PartPose.offset(-10.0f * side, 0.0f, 0.0f));
        // Flat sheets, 0 deep, hanging below their bones.
        arm.addOrReplaceChild("membrane_wing_" + name + "_inner", CubeListBuilder.create().texOffs(0, 58)
                .addBox(from, 1.0f, 0.0f, 10.0f, 6.0f, 0.0f, CubeDeformation.NONE), PartPose.ZERO);
        fore.addOrReplaceChild("membrane_wing_" + name + "_outer", CubeListBuilder.create().texOffs(20, 58)
                .addBox(from, 0.5f, 0.0f, 10.0f, 6.0f, 0.0f, CubeDeformation.NONE), PartPose.ZERO);
    }
}
