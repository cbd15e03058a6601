/*
 * Builds the juggernaut's model hierarchy as a LayerDefinition and returns it. The root holds the
 * body, head and four limbs. The body carries two chest jaws, a gem core, two wings and the tail.
 * Each wing holds four arm parts, and the tail is a chain in which every segment is parented to
 * the one before it, so pitches and offsets compound down its length. Every part is a named pivot
 * with no cubes added. There is no state, and each call builds a new mesh.
 */
package io.github.ralrolin.dxdtensura.client.juggernaut;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Holds only the static factory; the private constructor stops instances.
 */
public final class JuggernautSkeleton {
    private JuggernautSkeleton() {
    }

    /**
     * Poses are in parent space, with offsets in model units and rotations in radians. A name
     * reused under the same parent would replace the earlier child along with everything under it.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body keeps a zero pose, so its children's offsets read as if taken from the root.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 0f, 0f, 0f, 0f));
        root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 0f, 0f, 0f, 0f));
        // The arms mirror each other on x (10 and -10) and share the same height.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offsetAndRotation(10f, 4f, 0f, 0f, 0f, 0f));
        // The legs mirror each other on x at 3.8 and -3.8.
        root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offsetAndRotation(3.8f, 24f, 0f, 0f, 0f, 0f));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offsetAndRotation(-10f, 4f, 0f, 0f, 0f, 0f));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offsetAndRotation(-3.8f, 24f, 0f, 0f, 0f, 0f));
        // The jaw pair mirrors on x and sits 5.3 units forward, at negative z.
        body.addOrReplaceChild("crimson_chest_jaw_left", CubeListBuilder.create(), PartPose.offsetAndRotation(8.3f, 1f, -5.3f, 0f, 0f, 0f));
        body.addOrReplaceChild("crimson_chest_jaw_right", CubeListBuilder.create(), PartPose.offsetAndRotation(-8.3f, 1f, -5.3f, 0f, 0f, 0f));
        body.addOrReplaceChild("gem_core", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 0f, 0f, 0f, 0f));
        // The tail pivot sits 21 down and 5 back, pitched -0.139626 rad (about -8 degrees), and
        // everything below inherits that tilt.
        PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 21f, 5f, -0.139626f, 0f, 0f));
        // The wings mirror each other: x, yaw and roll are negated between left and right, with a
        // roll of 0.314159 rad (18 degrees) and a pitch of -0.20944 rad (-12 degrees).
        PartDefinition wingLeft = body.addOrReplaceChild("wing_left", CubeListBuilder.create(), PartPose.offsetAndRotation(4f, 1f, 7.5f, -0.20944f, 0f, 0.314159f));
        PartDefinition wingRight = body.addOrReplaceChild("wing_right", CubeListBuilder.create(), PartPose.offsetAndRotation(-4f, 1f, 7.5f, -0.20944f, 0f, -0.314159f));
        // This segment has a zero pose and coincides with the tail pivot. It anchors the chain, so
        // the chain's first offset comes from tail_1.
        PartDefinition tail0 = tail.addOrReplaceChild("crimson_tail_0", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 0f, 0f, 0f, 0f));
        // The four arms fan out: the y offset steps by 4.5 from -15 to -1.5, yaw grows 4 degrees
        // per arm from 30 to 42, and roll falls 72, 48, 26, 4 degrees.
        wingLeft.addOrReplaceChild("wing_arm_1_left", CubeListBuilder.create(), PartPose.offsetAndRotation(2f, -15f, 0f, 0f, -0.523599f, -1.256637f));
        wingLeft.addOrReplaceChild("wing_arm_2_left", CubeListBuilder.create(), PartPose.offsetAndRotation(2.5f, -10.5f, 0.5f, 0f, -0.593412f, -0.837758f));
        wingLeft.addOrReplaceChild("wing_arm_3_left", CubeListBuilder.create(), PartPose.offsetAndRotation(2.5f, -6f, 1f, 0f, -0.663225f, -0.453786f));
        wingLeft.addOrReplaceChild("wing_arm_4_left", CubeListBuilder.create(), PartPose.offsetAndRotation(2f, -1.5f, 1.5f, 0f, -0.733038f, -0.069813f));
        // These mirror the left arms with x, yaw and roll negated.
        wingRight.addOrReplaceChild("wing_arm_1_right", CubeListBuilder.create(), PartPose.offsetAndRotation(-2f, -15f, 0f, 0f, 0.523599f, 1.256637f));
        wingRight.addOrReplaceChild("wing_arm_2_right", CubeListBuilder.create(), PartPose.offsetAndRotation(-2.5f, -10.5f, 0.5f, 0f, 0.593412f, 0.837758f));
        wingRight.addOrReplaceChild("wing_arm_3_right", CubeListBuilder.create(), PartPose.offsetAndRotation(-2.5f, -6f, 1f, 0f, 0.663225f, 0.453786f));
        wingRight.addOrReplaceChild("wing_arm_4_right", CubeListBuilder.create(), PartPose.offsetAndRotation(-2f, -1.5f, 1.5f, 0f, 0.733038f, 0.069813f));
        // Each segment sits 3.6 units along its parent's z and adds -0.061087 rad (-3.5 degrees).
        // Through tail_7, seven of these compound to -24.5 degrees relative to tail_0.
        PartDefinition tail1 = tail0.addOrReplaceChild("crimson_tail_1", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, -0.061087f, 0f, 0f));
        PartDefinition tail2 = tail1.addOrReplaceChild("crimson_tail_2", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, -0.061087f, 0f, 0f));
        PartDefinition tail3 = tail2.addOrReplaceChild("crimson_tail_3", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, -0.061087f, 0f, 0f));
        PartDefinition tail4 = tail3.addOrReplaceChild("crimson_tail_4", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, -0.061087f, 0f, 0f));
        PartDefinition tail5 = tail4.addOrReplaceChild("crimson_tail_5", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, -0.061087f, 0f, 0f));
        PartDefinition tail6 = tail5.addOrReplaceChild("crimson_tail_6", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, -0.061087f, 0f, 0f));
        PartDefinition tail7 = tail6.addOrReplaceChild("crimson_tail_7", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, -0.061087f, 0f, 0f));
        // From tail_8 on, each segment adds +5 degrees. The ten segments tail_8 through tail_17
        // add +50 degrees, so tail_17 ends up at +25.5 degrees relative to tail_0 and the tail
        // curves back.
        PartDefinition tail8 = tail7.addOrReplaceChild("crimson_tail_8", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        PartDefinition tail9 = tail8.addOrReplaceChild("crimson_tail_9", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        PartDefinition tail10 = tail9.addOrReplaceChild("crimson_tail_10", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        PartDefinition tail11 = tail10.addOrReplaceChild("crimson_tail_11", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        PartDefinition tail12 = tail11.addOrReplaceChild("crimson_tail_12", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        PartDefinition tail13 = tail12.addOrReplaceChild("crimson_tail_13", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        PartDefinition tail14 = tail13.addOrReplaceChild("crimson_tail_14", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        PartDefinition tail15 = tail14.addOrReplaceChild("crimson_tail_15", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        PartDefinition tail16 = tail15.addOrReplaceChild("crimson_tail_16", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        PartDefinition tail17 = tail16.addOrReplaceChild("crimson_tail_17", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.087266f, 0f, 0f));
        // The tip adds 10 degrees, giving 35.5 degrees in total from tail_0. Eighteen offsets of
        // 3.6 give 64.8 units of chain.
        tail17.addOrReplaceChild("crimson_tail_tip", CubeListBuilder.create(), PartPose.offsetAndRotation(0f, 0f, 3.6f, 0.174533f, 0f, 0f));
        // Declares a 16 by 16 texture for the layer.
        return LayerDefinition.create(mesh, 16, 16);
    }
}
