package io.github.ralrolin.dxdtensura.client.gauntlet;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * Cube-less part tree for the base-form gauntlet mesh: the mesh draws the
 * pixels, the parts only carry the pose. Every bone that
 * {@code boosted_gear_base.mesh} names must be here.
 */
final class BaseFormSkeleton {
    /**
     * Where the Ascalon blade hinges, in model units in the gauntlet's frame. It equals
     * AscalonPose.DEFAULT_HINGE, so the blade mounts where it does on the classic model.
     */
    static final float[] BLADE_HINGE = {-2.75F, 4.0F, 0.0F};

    private BaseFormSkeleton() {
    }

    static LayerDefinition create() {
        // The same tree as the initial form's, with the jewel of this form's gem.
        return InitialFormSkeleton.create(-3.1F, 2.0F);
    }
}
