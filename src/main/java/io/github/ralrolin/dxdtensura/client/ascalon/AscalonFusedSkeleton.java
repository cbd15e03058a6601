/*
 * Builds the bone chain arm → fused → hinge → blade → fuller with no cubes, on a 16 by 16 texture.
 * The parts only carry the offsets and rotations that place the mesh. AscalonFusedModel looks
 * these children up by name.
 */
package io.github.ralrolin.dxdtensura.client.ascalon;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Cube-less part hierarchy for the mesh blade: the mesh draws the pixels,
 * the parts only carry the attachment pose.
 */
public final class AscalonFusedSkeleton {

    private AscalonFusedSkeleton() {}

    /** The blade's middle in model units (1/16 block). */
    public static final float[] BLADE_MIDDLE = {1.4f, 13.5f, 0f};

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition arm = root.addOrReplaceChild("arm",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(-5.0F, 2.0F, 0.0F,
                        0.0F, 0.0F, 0.0F));

        PartDefinition armFused = arm.addOrReplaceChild("fused",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(-1.0F, 7.0F, 0.0F,
                        0.0F, 0.0F, 0.0F));

        // This offset equals AscalonPose.DEFAULT_HINGE, so a default hinge produces no mount
        // shift.
        PartDefinition armFusedHinge = armFused.addOrReplaceChild("hinge",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(-2.75F, 4.0F, 0.0F,
                        0.0F, 0.0F, 0.0F));

        // The rotation turns the blade about π around X and π/2 around Y relative to the hinge.
        PartDefinition armFusedHingeBlade = armFusedHinge.addOrReplaceChild("blade",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F,
                        3.141593F, 1.570796F, 0.0F));

        // The fuller sits exactly on the blade, with no offset or rotation.
        armFusedHingeBlade.addOrReplaceChild("fuller",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F));

        return LayerDefinition.create(mesh, 16, 16);
    }
}
