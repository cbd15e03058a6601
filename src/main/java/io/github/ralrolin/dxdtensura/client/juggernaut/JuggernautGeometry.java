package io.github.ralrolin.dxdtensura.client.juggernaut;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The Juggernaut's part tree with cubes: the names and pivots of
 * {@link JuggernautSkeleton}, authored at double size (the renderer halves it).
 * Plain boxes, placeholders for the final art.
 */
final class JuggernautGeometry {
    /**
     * Double-size boxes need double-size UV patches, so the layout is 128x128. juggernaut.png and
     * its two glow twins share it.
     */
    static final int TEXTURE_WIDTH = 128;
    static final int TEXTURE_HEIGHT = 128;

    /** Arms on each wing, as JuggernautModel reads them. */
    private static final int WING_ARMS = 4;
    /** Tail segments before the tip, crimson_tail_0 to crimson_tail_17. */
    private static final int TAIL_SEGMENTS = 18;

    private JuggernautGeometry() {
    }

    static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The humanoid: the vanilla player's boxes doubled. JuggernautModel.copyFrom overwrites
        // these pivots every frame with the player's, doubled.
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-8.0f, -16.0f, -8.0f, 16.0f, 16.0f, 16.0f, CubeDeformation.NONE), PartPose.ZERO);
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(64, 0)
                .addBox(-8.0f, 0.0f, -4.0f, 16.0f, 24.0f, 8.0f, CubeDeformation.NONE), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(0, 32)
                .addBox(-6.0f, -4.0f, -4.0f, 8.0f, 24.0f, 8.0f, CubeDeformation.NONE), PartPose.offset(-10.0f, 4.0f, 0.0f));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 32)
                .addBox(-2.0f, -4.0f, -4.0f, 8.0f, 24.0f, 8.0f, CubeDeformation.NONE), PartPose.offset(10.0f, 4.0f, 0.0f));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(64, 32)
                .addBox(-4.0f, 0.0f, -4.0f, 8.0f, 24.0f, 8.0f, CubeDeformation.NONE), PartPose.offset(-3.8f, 24.0f, 0.0f));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(96, 32)
                .addBox(-4.0f, 0.0f, -4.0f, 8.0f, 24.0f, 8.0f, CubeDeformation.NONE), PartPose.offset(3.8f, 24.0f, 0.0f));

        // The core on the chest, behind the two jaw plates that yaw open about their outer edges.
        body.addOrReplaceChild("gem_core", CubeListBuilder.create().texOffs(0, 88)
                .addBox(-2.0f, 6.0f, -5.0f, 4.0f, 4.0f, 1.0f, CubeDeformation.NONE), PartPose.ZERO);
        body.addOrReplaceChild("crimson_chest_jaw_right", CubeListBuilder.create().texOffs(16, 88)
                .addBox(0.0f, 0.0f, -1.0f, 8.0f, 12.0f, 1.0f, CubeDeformation.NONE), PartPose.offset(-8.3f, 1.0f, -5.3f));
        body.addOrReplaceChild("crimson_chest_jaw_left", CubeListBuilder.create().texOffs(34, 88)
                .addBox(-8.0f, 0.0f, -1.0f, 8.0f, 12.0f, 1.0f, CubeDeformation.NONE), PartPose.offset(8.3f, 1.0f, -5.3f));

        // Wings: a spar with four arms fanning down from it, each running along its own +y. The
        // poses are JuggernautSkeleton's; the right wing mirrors the left.
        wing(body, "right", -1.0f, 64);
        wing(body, "left", 1.0f, 76);

        // The tail hangs off the lower back: a chain where each segment is the parent of the
        // next, 3.6 apart along z, thinning from 6 to 2 across. The pivots and pitches are
        // JuggernautSkeleton's. All segments share one patch at (88,64), 2×(6+4) by 4+6.
        PartDefinition segment = body.addOrReplaceChild("tail", CubeListBuilder.create(),
                PartPose.offsetAndRotation(0.0f, 21.0f, 5.0f, -0.139626f, 0.0f, 0.0f));
        for (int i = 0; i < TAIL_SEGMENTS; i++) {
            // Segment 0 sits on the tail pivot; 1 to 7 bend -3.5 degrees each, 8 on +5.
            float pitch = i == 0 ? 0.0f : i < 8 ? -0.061087f : 0.087266f;
            // The taper shrinks x and y only, from 0 down to -2 at the last segment.
            float shrink = -2.0f * i / (TAIL_SEGMENTS - 1);
            segment = segment.addOrReplaceChild("crimson_tail_" + i, CubeListBuilder.create().texOffs(88, 64)
                    .addBox(-3.0f, -3.0f, 0.0f, 6.0f, 6.0f, 4.0f, new CubeDeformation(shrink, shrink, 0.0f)),
                    PartPose.offsetAndRotation(0.0f, 0.0f, i == 0 ? 0.0f : 3.6f, pitch, 0.0f, 0.0f));
        }
        segment.addOrReplaceChild("crimson_tail_tip", CubeListBuilder.create().texOffs(108, 64)
                .addBox(-1.0f, -1.0f, 0.0f, 2.0f, 2.0f, 6.0f, CubeDeformation.NONE),
                PartPose.offsetAndRotation(0.0f, 0.0f, 3.6f, 0.174533f, 0.0f, 0.0f));

        // Must match the atlas size every texOffs above was laid out for.
        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    /**
     * One wing: the spar at its skeleton pivot, then its arms. {@code side} is -1 on the right and
     * +1 on the left; the arms' patches sit side by side from (0,104), right wing first.
     */
    private static void wing(PartDefinition body, String name, float side, int sparU) {
        // Pitch -12 degrees and roll ±18, the roll's sign following the side.
        PartDefinition wing = body.addOrReplaceChild("wing_" + name, CubeListBuilder.create().texOffs(sparU, 64)
                .addBox(-1.5f, -16.0f, -1.5f, 3.0f, 16.0f, 3.0f, CubeDeformation.NONE),
                PartPose.offsetAndRotation(4.0f * side, 1.0f, 7.5f, -0.20944f, 0.0f, 0.314159f * side));
        // Pivots step down 4.5 each; yaw steps -30, -34, -38, -42 degrees and roll opens -72, -48,
        // -26, -4 degrees, both mirrored by the side.
        float[][] poses = {
                {2.0f, -15.0f, 0.0f, -0.523599f, -1.256637f},
                {2.5f, -10.5f, 0.5f, -0.593412f, -0.837758f},
                {2.5f, -6.0f, 1.0f, -0.663225f, -0.453786f},
                {2.0f, -1.5f, 1.5f, -0.733038f, -0.069813f},
        };
        int first = side < 0.0f ? 0 : WING_ARMS;
        for (int n = 0; n < WING_ARMS; n++) {
            float[] p = poses[n];
            // Each arm's patch is 2×(2+2) by 2+20: 8×22.
            wing.addOrReplaceChild("wing_arm_" + (n + 1) + "_" + name, CubeListBuilder.create().texOffs(8 * (first + n), 104)
                    .addBox(-1.0f, 0.0f, -1.0f, 2.0f, 20.0f, 2.0f, CubeDeformation.NONE),
                    PartPose.offsetAndRotation(p[0] * side, p[1], p[2], 0.0f, p[3] * side, p[4] * side));
        }
    }
}
