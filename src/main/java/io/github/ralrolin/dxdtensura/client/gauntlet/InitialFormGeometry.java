/*
 * Builds the initial-form gauntlet as a layer definition. An empty `arm` part sits at the vanilla
 * player right-arm pivot (-5, 2, 0). Under it is a `gauntlet` part carrying four crimson armour
 * parts, a `gems` group with two gem parts, and two horns mirrored across z, each a chain of three
 * parts. Every call to `create` builds a fresh tree, and no state is kept between calls.
 * Coordinates are in model pixels, sixteen to a block.
 */
package io.github.ralrolin.dxdtensura.client.gauntlet;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Initial-form gauntlet geometry: an arm holding the gauntlet, with crimson
 * armour boxes, a `gems` group and two three-segment golden horns.
 */
final class InitialFormGeometry {
    /**
     * Atlas size in pixels; each `texOffs` plus its box's UV footprint must stay inside it. For
     * example, the cuff at (36, 0) with a 5x2x5 box needs 2*(5+5) = 20 columns and 5+2 = 7 rows,
     * so it ends at column 56, within 64.
     */
    static final int TEXTURE_WIDTH = 64;
    static final int TEXTURE_HEIGHT = 64;

    private InitialFormGeometry() {
    }

    /**
     * Returns a new, unbaked definition each time, so callers should bake it once rather than call
     * this per frame.
     */
    static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The arm and gauntlet carry no cubes and act only as pivots. With the arm at (-5, 2, 0)
        // and the gauntlet at (-1, 7, 0) relative to it, the gauntlet's origin lands at (-6, 9, 0)
        // in root space.
        PartDefinition arm = root.addOrReplaceChild("arm", CubeListBuilder.create(), PartPose.offset(-5.0f, 2.0f, 0.0f));
        PartDefinition gauntlet = arm.addOrReplaceChild("gauntlet", CubeListBuilder.create(), PartPose.offset(-1.0f, 7.0f, 0.0f));

        // crimson cuff: box @ (-2.75,-5,-2.5) 5x2x5, inflate 0.15.
        gauntlet.addOrReplaceChild("crimson_cuff",
            CubeListBuilder.create().texOffs(36, 0)
                .addBox(-2.75f, -5.0f, -2.5f, 5.0f, 2.0f, 5.0f, new CubeDeformation(0.15f)),
            PartPose.ZERO);
        // crimson bracer: main box @ (-2,-3,-2) inflated 0.4, plus three plates.
        gauntlet.addOrReplaceChild("crimson_bracer",
            CubeListBuilder.create().texOffs(0, 0)
                .addBox(-2.0f, -3.0f, -2.0f, 4.0f, 5.0f, 4.0f, new CubeDeformation(0.4f))
                .texOffs(54, 9).addBox(-2.0f, -2.75f, -3.0f, 4.0f, 2.0f, 1.0f, new CubeDeformation(0.1f))
                .texOffs(10, 16).addBox(-1.5f, -0.25f, -2.9f, 3.0f, 2.0f, 1.0f, new CubeDeformation(0.1f))
                .texOffs(0, 16).addBox(-2.0f, -2.75f, 2.0f, 4.0f, 2.0f, 1.0f, new CubeDeformation(0.1f)),
            PartPose.ZERO);
        // crimson hand: palm box @ (-2,0.5,-2) inflated 0.45, plus a front plate.
        gauntlet.addOrReplaceChild("crimson_hand",
            CubeListBuilder.create().texOffs(0, 9)
                .addBox(-2.0f, 0.5f, -2.0f, 4.0f, 3.0f, 4.0f, new CubeDeformation(0.45f))
                .texOffs(30, 16).addBox(-2.0f, 2.5f, -3.0f, 4.0f, 1.0f, 1.0f, new CubeDeformation(0.1f)),
            PartPose.ZERO);
        // crimson rim: side box inflated 0.2 on y and z only.
        gauntlet.addOrReplaceChild("crimson_rim",
            CubeListBuilder.create().texOffs(16, 0)
                .addBox(-3.1f, -1.5f, -2.0f, 1.0f, 5.0f, 4.0f, new CubeDeformation(0.0f, 0.2f, 0.2f)),
            PartPose.ZERO);

        // gem group, then one part per gem.
        PartDefinition gems = gauntlet.addOrReplaceChild("gems", CubeListBuilder.create(), PartPose.ZERO);
        // Three boxes step outward along -x at -3.6, -4.2 and -4.6, each smaller than the last.
        // Negative deformation on y and z shrinks every side, so the 4x4 primary face draws as 3x3
        // (0.5 off each side).
        gems.addOrReplaceChild("gem_main",
            CubeListBuilder.create().texOffs(26, 0)
                // primary @ (-3.6,-0.75,-2) 1x4x4, inflate(0,-0.5,-0.5)
                .addBox(-3.6f, -0.75f, -2.0f, 1.0f, 4.0f, 4.0f, new CubeDeformation(0.0f, -0.5f, -0.5f))
                // secondary @ (-4.2,-0.25,-1.5) 1x3x3 inflate(0,-0.4,-0.4)
                .texOffs(56, 0).addBox(-4.2f, -0.25f, -1.5f, 1.0f, 3.0f, 3.0f, new CubeDeformation(0.0f, -0.4f, -0.4f))
                // highlight @ (-4.6,0.25,-1) 1x2x2 inflate(0,-0.45,-0.45)
                .texOffs(32, 9).addBox(-4.6f, 0.25f, -1.0f, 1.0f, 2.0f, 2.0f, new CubeDeformation(0.0f, -0.45f, -0.45f)),
            PartPose.ZERO);
        // gem_wrist, inflate(0,-0.4,0).
        gems.addOrReplaceChild("gem_wrist",
            CubeListBuilder.create().texOffs(18, 16).addBox(-2.9f, -2.9f, -0.5f, 1.0f, 2.0f, 1.0f, new CubeDeformation(0.0f, -0.4f, 0.0f)),
            PartPose.ZERO);

        // golden horns, rear (+z): base rotation [-0.17453292, -0.38397244, 0].
        PartDefinition goldHornRear = gauntlet.addOrReplaceChild("gold_horn_rear",
            CubeListBuilder.create().texOffs(16, 9).addBox(-1.0f, -3.0f, -1.0f, 2.0f, 3.0f, 2.0f, CubeDeformation.NONE),
            PartPose.offsetAndRotation(-3.1f, 2.5f, 2.3f, -0.17453292f, -0.38397244f, 0.0f));
        // gold_horn_rear_2 rotation [0.13962634, 0, 0], offset 0,-2.25,0.
        PartDefinition goldHornRear2 = goldHornRear.addOrReplaceChild("gold_horn_rear_2",
            CubeListBuilder.create().texOffs(38, 9).addBox(-0.5f, -3.0f, -0.5f, 1.0f, 3.0f, 1.0f, new CubeDeformation(0.25f, 0.0f, 0.25f)),
            PartPose.offsetAndRotation(0.0f, -2.25f, 0.0f, 0.13962634f, 0.0f, 0.0f));
        // Each segment is offset -2.25 along its parent's y while its box is 3 tall, so
        // consecutive segments overlap by 0.75. Pitches add down the chain: 0.1396 rad (about 8
        // degrees) then 0.2793 rad (about 16 degrees) on top of the base tilt. The tip box is
        // shrunk by 0.25 on every side.
        goldHornRear2.addOrReplaceChild("gold_horn_rear_3",
            CubeListBuilder.create().texOffs(42, 9).addBox(-0.5f, -3.0f, -0.5f, 1.0f, 3.0f, 1.0f, CubeDeformation.NONE)
                .texOffs(22, 16).addBox(-0.5f, -4.75f, -0.5f, 1.0f, 2.0f, 1.0f, new CubeDeformation(-0.25f)),
            PartPose.offsetAndRotation(0.0f, -2.25f, 0.0f, 0.27925268f, 0.0f, 0.0f));

        // golden horns, front (-z): base rotation [0.17453292, 0.38397244, 0].
        PartDefinition goldHornFront = gauntlet.addOrReplaceChild("gold_horn_front",
            CubeListBuilder.create().texOffs(24, 9).addBox(-1.0f, -3.0f, -1.0f, 2.0f, 3.0f, 2.0f, CubeDeformation.NONE),
            PartPose.offsetAndRotation(-3.1f, 2.5f, -2.3f, 0.17453292f, 0.38397244f, 0.0f));
        // gold_horn_front_2 rotation [-0.13962634, 0, 0], offset 0,-2.25,0.
        PartDefinition goldHornFront2 = goldHornFront.addOrReplaceChild("gold_horn_front_2",
            CubeListBuilder.create().texOffs(46, 9).addBox(-0.5f, -3.0f, -0.5f, 1.0f, 3.0f, 1.0f, new CubeDeformation(0.25f, 0.0f, 0.25f)),
            PartPose.offsetAndRotation(0.0f, -2.25f, 0.0f, -0.13962634f, 0.0f, 0.0f));
        // The front chain mirrors the rear one: same offsets except z = -2.3 instead of 2.3, with
        // the sign of every x and y rotation flipped. This keeps the two horns symmetric about the
        // gauntlet's z = 0 plane.
        goldHornFront2.addOrReplaceChild("gold_horn_front_3",
            CubeListBuilder.create().texOffs(50, 9).addBox(-0.5f, -3.0f, -0.5f, 1.0f, 3.0f, 1.0f, CubeDeformation.NONE)
                .texOffs(26, 16).addBox(-0.5f, -4.75f, -0.5f, 1.0f, 2.0f, 1.0f, new CubeDeformation(-0.25f)),
            PartPose.offsetAndRotation(0.0f, -2.25f, 0.0f, -0.27925268f, 0.0f, 0.0f));

        // The size passed here must match the constants above, or every `texOffs` maps to the
        // wrong texels.
        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }
}
