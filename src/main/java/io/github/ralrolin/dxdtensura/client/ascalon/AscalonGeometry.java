package io.github.ralrolin.dxdtensura.client.ascalon;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Ascalon cube geometry: the held sword on its own, and the blade fused to the
 * gauntlet arm, folding at a hinge, with a violet fuller that glows when charged.
 * Plain boxes, placeholders for the final art.
 */
final class AscalonGeometry {
    /**
     * Every texOffs plus the patch its box needs stays inside 64x64, the size of ascalon.png.
     */
    static final int TEXTURE_WIDTH = 64;
    static final int TEXTURE_HEIGHT = 64;

    private AscalonGeometry() {
    }

    static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The held sword, drawn alone by the item and relic renderers. Negative y is up: the
        // renderers flip it upright and put the grip, at y 3.5, on their origin.
        root.addOrReplaceChild("sword",
            CubeListBuilder.create()
                // blade: y -22..-1
                .texOffs(0, 0).addBox(-0.5f, -22.0f, -1.5f, 1.0f, 21.0f, 3.0f, CubeDeformation.NONE)
                // guard: y -1..0, wide across z
                .texOffs(8, 0).addBox(-1.0f, -1.0f, -4.0f, 2.0f, 1.0f, 8.0f, CubeDeformation.NONE)
                // grip: y 0..7, centred on 3.5
                .texOffs(8, 9).addBox(-0.5f, 0.0f, -0.5f, 1.0f, 7.0f, 1.0f, new CubeDeformation(0.1f))
                // pommel: y 7..8
                .texOffs(12, 9).addBox(-1.0f, 7.0f, -1.0f, 2.0f, 1.0f, 2.0f, CubeDeformation.NONE),
            PartPose.ZERO);

        // The fused blade's chain has the same offsets as AscalonFusedSkeleton. The renderer
        // copies the posed arm into this part each frame, so its offset is replaced at draw time.
        PartDefinition arm = root.addOrReplaceChild("arm", CubeListBuilder.create(), PartPose.offset(-5.0f, 2.0f, 0.0f));
        // The mount shift is added to this part's offset, measured from the hinge below.
        PartDefinition fused = arm.addOrReplaceChild("fused", CubeListBuilder.create(), PartPose.offset(-1.0f, 7.0f, 0.0f));
        // Must sit at AscalonPose.DEFAULT_HINGE {-2.75, 4, 0}. Its xRot is the fold.
        PartDefinition hinge = fused.addOrReplaceChild("hinge", CubeListBuilder.create(), PartPose.offset(-2.75f, 4.0f, 0.0f));
        // The blade runs along +y from the hinge, so its yScale extends it from the hinge out.
        // Its cubes' centre is the jewel anchor on the blade.
        PartDefinition blade = hinge.addOrReplaceChild("steel_fused_blade",
            CubeListBuilder.create()
                .texOffs(28, 0).addBox(-0.5f, 0.0f, -1.5f, 1.0f, 14.0f, 3.0f, CubeDeformation.NONE)
                // tip: narrower, y 14..16
                .texOffs(36, 0).addBox(-0.5f, 14.0f, -0.5f, 1.0f, 2.0f, 1.0f, CubeDeformation.NONE),
            PartPose.ZERO);
        // The only part left lit by the charge glow; it sits a hair proud of both blade faces.
        blade.addOrReplaceChild("violet_fused_fuller",
            CubeListBuilder.create()
                .texOffs(40, 0).addBox(-0.5f, 1.0f, -0.5f, 1.0f, 12.0f, 1.0f, new CubeDeformation(0.05f, 0.0f, 0.0f)),
            PartPose.ZERO);

        // Must match the atlas size every texOffs above was laid out for.
        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }
}
