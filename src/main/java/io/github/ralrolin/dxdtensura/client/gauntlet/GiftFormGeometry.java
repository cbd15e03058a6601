package io.github.ralrolin.dxdtensura.client.gauntlet;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Gift-form gauntlet geometry: the base form grown heavier, with a wider bracer,
 * two golden spikes and four gems. Plain boxes, placeholders for the final art;
 * the tree is the one BoostedGearModel reads.
 */
final class GiftFormGeometry {
    /**
     * Box UVs span 2×(width+depth) across; every patch below stays inside 64x64, the size of
     * boosted_gear_gift.png.
     */
    static final int TEXTURE_WIDTH = 64;
    static final int TEXTURE_HEIGHT = 64;

    private GiftFormGeometry() {
    }

    static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The same arm and gauntlet offsets as the other forms. The renderer copies the posed arm
        // into `arm` each frame and puts the pulse scale on `gauntlet`.
        PartDefinition arm = root.addOrReplaceChild("arm", CubeListBuilder.create(), PartPose.offset(-5.0f, 2.0f, 0.0f));
        PartDefinition gauntlet = arm.addOrReplaceChild("gauntlet", CubeListBuilder.create(), PartPose.offset(-1.0f, 7.0f, 0.0f));

        // crimson bracer: forearm up to the elbow, y -6..1, texOffs (0,0) takes 24x13.
        gauntlet.addOrReplaceChild("crimson_bracer",
            CubeListBuilder.create().texOffs(0, 0)
                .addBox(-3.0f, -6.0f, -3.0f, 6.0f, 7.0f, 6.0f, new CubeDeformation(0.1f)),
            PartPose.ZERO);
        // crimson hand: palm, y 1..4, texOffs (24,0) takes 20x8.
        gauntlet.addOrReplaceChild("crimson_hand",
            CubeListBuilder.create().texOffs(24, 0)
                .addBox(-2.5f, 1.0f, -2.5f, 5.0f, 3.0f, 5.0f, new CubeDeformation(0.3f)),
            PartPose.ZERO);
        // crimson fingers: y 4..6, texOffs (44,0) takes 20x7, ending exactly at 64.
        gauntlet.addOrReplaceChild("crimson_fingers",
            CubeListBuilder.create().texOffs(44, 0)
                .addBox(-2.5f, 4.0f, -2.5f, 5.0f, 2.0f, 5.0f, new CubeDeformation(0.1f)),
            PartPose.ZERO);
        // golden spikes: one up the outer side, one sweeping back off the elbow.
        gauntlet.addOrReplaceChild("gold_spike_outer",
            CubeListBuilder.create().texOffs(0, 13)
                .addBox(-4.5f, -5.0f, -0.5f, 1.0f, 4.0f, 1.0f, CubeDeformation.NONE),
            PartPose.ZERO);
        gauntlet.addOrReplaceChild("gold_spike_rear",
            CubeListBuilder.create().texOffs(4, 13)
                .addBox(-0.5f, -5.0f, 3.0f, 1.0f, 1.0f, 3.0f, CubeDeformation.NONE),
            PartPose.ZERO);

        // gem group, then one part per gem. Every gem after gem_main gets its own halo.
        PartDefinition gems = gauntlet.addOrReplaceChild("gems", CubeListBuilder.create(), PartPose.ZERO);
        // The primary on the back of the hand; its cube centre (-3.3, 2, 0) is the jewel.
        gems.addOrReplaceChild("gem_main",
            CubeListBuilder.create().texOffs(24, 8)
                .addBox(-3.8f, 0.5f, -1.5f, 1.0f, 3.0f, 3.0f, new CubeDeformation(0.0f, -0.3f, -0.3f)),
            PartPose.ZERO);
        gems.addOrReplaceChild("gem_wrist",
            CubeListBuilder.create().texOffs(32, 8)
                .addBox(-3.4f, -4.5f, -1.0f, 1.0f, 2.0f, 2.0f, new CubeDeformation(0.0f, -0.3f, -0.3f)),
            PartPose.ZERO);
        // On the knuckles, proud of the front (-z) face.
        gems.addOrReplaceChild("gem_knuckle",
            CubeListBuilder.create().texOffs(38, 8)
                .addBox(-1.0f, 1.5f, -3.3f, 2.0f, 2.0f, 1.0f, new CubeDeformation(-0.3f, -0.3f, 0.0f)),
            PartPose.ZERO);
        // On the back of the bracer, proud of the rear (+z) face.
        gems.addOrReplaceChild("gem_rear",
            CubeListBuilder.create().texOffs(44, 8)
                .addBox(-1.0f, -3.0f, 2.6f, 2.0f, 2.0f, 1.0f, new CubeDeformation(-0.3f, -0.3f, 0.0f)),
            PartPose.ZERO);

        // Must match the atlas size every texOffs above was laid out for.
        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }
}
