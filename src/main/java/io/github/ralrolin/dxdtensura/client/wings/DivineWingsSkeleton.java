/*
 * Builds the part tree that DivineWingsModel bakes once per instance and uses as the mesh rig, and
 * that DivineWingsPose reposes each frame. The parts hold no cubes, so the tree carries only
 * transforms. The part names must match the strings the pose code builds, "wing_" plus side and
 * "panel_" plus side, underscore and index, or its getChild lookups fail. FOLD_BACK_DEGREES and
 * PANEL_CLOSE_DEGREES are multiplied by the fold value in DivineWingsPose.apply, with side 0 being
 * the right wing.
 */
package io.github.ralrolin.dxdtensura.client.wings;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The divine-wings part tree: a {@code body} part with two wings, each owning
 * a bone part and a {@code panel_<side>_<i>} part per panel (four per wing).
 */
public final class DivineWingsSkeleton {

    /** Maximum fold: the wings rotate back by this much. */
    public static final float FOLD_BACK_DEGREES = 70f;

    /**
     * Per-panel close angles in degrees, reached at full fold. Index
     * {@code side * 4 + panel}.
     */
    public static final float[] PANEL_CLOSE_DEGREES = {
        //  wing_right:
        30.997074f, 53.38835f, 83.14803f, 103.27224f,
        //  wing_left (mirrored):
        -30.997074f, -53.38835f, -83.14803f, -103.27224f
    };

    private DivineWingsSkeleton() {
    }

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body starts at the origin, but render copies the player's posed body onto it before
        // each frame, so this pose is only a placeholder.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(),
            PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

        // The 0.174533 rad yaw is the rest angle that the fold and beat are added to. At fold 1
        // with no beat, the right wing's yRot is about 0.1745 + 1.2217 = 1.396 rad. A non-null
        // mount point replaces this x, y, z offset.
        PartDefinition wingRight = body.addOrReplaceChild("wing_right", CubeListBuilder.create(),
            PartPose.offsetAndRotation(-3.2F, 0.8F, 2.3F, -0.171934F, 0.174533F, 0.0F));

        // The pose code never moves the bone part, so it only follows its wing.
        wingRight.addOrReplaceChild("bone_right", CubeListBuilder.create(),
            PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // Panel 0 sits farthest from the wing root and closes least. At fold 0.5 it rotates by
        // about 15.5 degrees about z, while panel 3 rotates by about 51.6 degrees.
        wingRight.addOrReplaceChild("panel_right_0", CubeListBuilder.create(),
            PartPose.offsetAndRotation(-13.616121F, -13.793725F, 0.250001F, 0.0F, 0.0F, 0.0F));
        wingRight.addOrReplaceChild("panel_right_1", CubeListBuilder.create(),
            PartPose.offsetAndRotation(-10.347764F, -8.875962F, 0.260001F, 0.0F, 0.0F, 0.0F));
        wingRight.addOrReplaceChild("panel_right_2", CubeListBuilder.create(),
            PartPose.offsetAndRotation(-5.868553F, -3.598363F, 0.27F, 0.0F, 0.0F, 0.0F));
        wingRight.addOrReplaceChild("panel_right_3", CubeListBuilder.create(),
            PartPose.offsetAndRotation(-3.12F, 0.0F, 0.28F, 0.0F, 0.0F, 0.0F));

        // The left wing mirrors the right by negating x and yaw, matching the side sign used in
        // apply and mount.
        PartDefinition wingLeft = body.addOrReplaceChild("wing_left", CubeListBuilder.create(),
            PartPose.offsetAndRotation(3.2F, 0.8F, 2.3F, -0.171934F, -0.174533F, 0.0F));

        wingLeft.addOrReplaceChild("bone_left", CubeListBuilder.create(),
            PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        wingLeft.addOrReplaceChild("panel_left_0", CubeListBuilder.create(),
            PartPose.offsetAndRotation(13.616121F, -13.793725F, 0.250001F, 0.0F, 0.0F, 0.0F));
        wingLeft.addOrReplaceChild("panel_left_1", CubeListBuilder.create(),
            PartPose.offsetAndRotation(10.347764F, -8.875962F, 0.260001F, 0.0F, 0.0F, 0.0F));
        wingLeft.addOrReplaceChild("panel_left_2", CubeListBuilder.create(),
            PartPose.offsetAndRotation(5.868553F, -3.598363F, 0.27F, 0.0F, 0.0F, 0.0F));
        wingLeft.addOrReplaceChild("panel_left_3", CubeListBuilder.create(),
            PartPose.offsetAndRotation(3.12F, 0.0F, 0.28F, 0.0F, 0.0F, 0.0F));

        return LayerDefinition.create(mesh, 16, 16);
    }
}
