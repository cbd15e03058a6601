package io.github.ralrolin.dxdtensura.client.divine;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** A humanoid skeleton with a crimson tail chain hung off the body: bones only, no geometry of its own.
 *  The tail is twelve jointed links plus a tip, each one drooping slightly further. Texture stays 16x16. */
public final class DivineScaleMailSkeleton {

    /** Wing attach points; right and left mirror each other. */
    public static final float[] WING_MOUNT_RIGHT = {-2.50F, 2.40F, 4.45F};
    /**
     * Right and left share y and z; only the sign of x differs.
     */
    public static final float[] WING_MOUNT_LEFT = {2.50F, 2.40F, 4.45F};
    /** Wing facing directions at the mounts; right and left mirror each other in x. */
    public static final float[] WING_MOUNT_RIGHT_FACING = {0.1516F, -0.1323F, 0.9795F};
    /**
     * Both facings are unit length: 0.1516² + 0.1323² + 0.9795² ≈ 1.
     */
    public static final float[] WING_MOUNT_LEFT_FACING = {-0.1516F, -0.1323F, 0.9795F};

    private DivineScaleMailSkeleton() {}

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // The tail root sits 10.5 below and 2.6 behind the body origin, tilted about -16 degrees
        // (-0.279253 rad).
        PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create(), PartPose.offsetAndRotation(0, 10.5F, 2.6F, -0.279253F, 0, 0));
        // Link 0 sits exactly on the tail root, with no offset or tilt of its own.
        PartDefinition part = tail.addOrReplaceChild("crimson_tail_0", CubeListBuilder.create(), PartPose.offsetAndRotation(0, 0, 0, 0, 0, 0));
        // Each link is a child of the previous one, so the droop accumulates down the chain.
        for (int i = 1; i < 12; i++) {
            // Links 1 to 11 each sit 1.8 further along z from their parent and tilt another -2.5
            // degrees (-0.043633 rad), so the last link is 27.5 degrees past the tail root.
            part = part.addOrReplaceChild("crimson_tail_" + i, CubeListBuilder.create(), PartPose.offsetAndRotation(0, 0, 1.8F, -0.043633F, 0, 0));
        }
        // The tip turns back by +4 degrees (0.069813 rad), opposite in sign to the links.
        part.addOrReplaceChild("crimson_tail_tip", CubeListBuilder.create(), PartPose.offsetAndRotation(0, 0, 1.8F, 0.069813F, 0, 0));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offsetAndRotation(-5, 2, 0, 0, 0, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offsetAndRotation(5, 2, 0, 0, 0, 0));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offsetAndRotation(-1.9F, 12, 0, 0, 0, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offsetAndRotation(1.9F, 12, 0, 0, 0, 0));

        return LayerDefinition.create(mesh, 16, 16);
    }
}
