package io.github.ralrolin.dxdtensura.client.gauntlet;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Cube-less part tree for the initial-form gauntlet mesh: the mesh draws the
 * pixels, the parts only carry the pose. Every bone that
 * {@code boosted_gear_initial.mesh} names must be here.
 */
final class InitialFormSkeleton {
    /**
     * Where the Ascalon blade hinges, in model units in the gauntlet's frame. It equals
     * AscalonPose.DEFAULT_HINGE, so the blade mounts where it does on the classic model.
     */
    static final float[] BLADE_HINGE = {-2.75F, 4.0F, 0.0F};

    private InitialFormSkeleton() {
    }

    static LayerDefinition create() {
        return create(-3.6F, 1.25F);
    }

    /** The tree every form's mesh shares; only the main gem, the jewel, sits elsewhere. */
    static LayerDefinition create(float gemX, float gemY) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The same offsets as the classic initial-form geometry. The renderer copies the posed arm into
        // this part each frame.
        PartDefinition arm = root.addOrReplaceChild("arm",
                CubeListBuilder.create(),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        PartDefinition gauntlet = arm.addOrReplaceChild("gauntlet",
                CubeListBuilder.create(),
                PartPose.offset(-1.0F, 7.0F, 0.0F));
        PartDefinition gems = gauntlet.addOrReplaceChild("gems",
                CubeListBuilder.create(),
                PartPose.ZERO);
        // This pivot is the jewel centre, in pixels: the centre of the classic model's main gem.
        gems.addOrReplaceChild("gem_main",
                CubeListBuilder.create(),
                PartPose.offset(gemX, gemY, 0.0F));

        // The 16×16 texture size goes unused, since no part has cubes.
        return LayerDefinition.create(mesh, 16, 16);
    }
}
