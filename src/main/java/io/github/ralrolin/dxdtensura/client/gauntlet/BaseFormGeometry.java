package io.github.ralrolin.dxdtensura.client.gauntlet;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Base-form gauntlet geometry: the arm holding a longer crimson bracer, a hand
 * with armoured fingers, a golden spike and three gems. Plain boxes, placeholders
 * for the final art; the tree is the one BoostedGearModel reads.
 */
final class BaseFormGeometry {
    /**
     * Box UVs span 2×(width+depth) across; every patch below stays inside 64x64, the size of
     * boosted_gear_base.png.
     */
    static final int TEXTURE_WIDTH = 64;
    static final int TEXTURE_HEIGHT = 64;

    private BaseFormGeometry() {
    }

    static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The same arm and gauntlet offsets as the initial form. The renderer copies the posed arm
        // into `arm` each frame and puts the pulse scale on `gauntlet`.
        PartDefinition arm = root.addOrReplaceChild("arm", CubeListBuilder.create(), PartPose.offset(-5.0f, 2.0f, 0.0f));
        PartDefinition gauntlet = arm.addOrReplaceChild("gauntlet", CubeListBuilder.create(), PartPose.offset(-1.0f, 7.0f, 0.0f));

        // crimson bracer: forearm, y -5..1, texOffs (0,0) takes 20x11.
        gauntlet.addOrReplaceChild("crimson_bracer",
            CubeListBuilder.create().texOffs(0, 0)
                .addBox(-2.5f, -5.0f, -2.5f, 5.0f, 6.0f, 5.0f, new CubeDeformation(0.2f)),
            PartPose.ZERO);
        // crimson hand: palm, y 1..4, texOffs (20,0) takes 20x8.
        gauntlet.addOrReplaceChild("crimson_hand",
            CubeListBuilder.create().texOffs(20, 0)
                .addBox(-2.5f, 1.0f, -2.5f, 5.0f, 3.0f, 5.0f, new CubeDeformation(0.3f)),
            PartPose.ZERO);
        // crimson fingers: y 4..6, texOffs (40,0) takes 20x7.
        gauntlet.addOrReplaceChild("crimson_fingers",
            CubeListBuilder.create().texOffs(40, 0)
                .addBox(-2.5f, 4.0f, -2.5f, 5.0f, 2.0f, 5.0f, new CubeDeformation(0.1f)),
            PartPose.ZERO);
        // golden spike on the outer side of the bracer.
        gauntlet.addOrReplaceChild("gold_spike",
            CubeListBuilder.create().texOffs(0, 11)
                .addBox(-4.0f, -4.0f, -0.5f, 1.0f, 3.0f, 1.0f, CubeDeformation.NONE),
            PartPose.ZERO);

        // gem group, then one part per gem. Every gem after gem_main gets its own halo.
        PartDefinition gems = gauntlet.addOrReplaceChild("gems", CubeListBuilder.create(), PartPose.ZERO);
        // The primary on the back of the hand; its cube centre (-3.1, 2, 0) is the jewel.
        gems.addOrReplaceChild("gem_main",
            CubeListBuilder.create().texOffs(20, 11)
                .addBox(-3.6f, 0.5f, -1.5f, 1.0f, 3.0f, 3.0f, new CubeDeformation(0.0f, -0.3f, -0.3f)),
            PartPose.ZERO);
        gems.addOrReplaceChild("gem_wrist",
            CubeListBuilder.create().texOffs(28, 11)
                .addBox(-3.2f, -3.5f, -1.0f, 1.0f, 2.0f, 2.0f, new CubeDeformation(0.0f, -0.3f, -0.3f)),
            PartPose.ZERO);
        // On the knuckles, proud of the front (-z) face.
        gems.addOrReplaceChild("gem_knuckle",
            CubeListBuilder.create().texOffs(34, 11)
                .addBox(-1.0f, 1.5f, -3.2f, 2.0f, 2.0f, 1.0f, new CubeDeformation(-0.3f, -0.3f, 0.0f)),
            PartPose.ZERO);

        // Must match the atlas size every texOffs above was laid out for.
        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }
}
