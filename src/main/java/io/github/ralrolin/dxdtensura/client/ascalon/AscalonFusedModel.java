package io.github.ralrolin.dxdtensura.client.ascalon;

import io.github.ralrolin.dxdtensura.client.mesh.MeshLibrary;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The parts of the mesh-drawn fused blade: the arm → fused → hinge → blade →
 * fuller chain, with the mesh rig resolved lazily.
 */
public final class AscalonFusedModel {

    /**
     * Same namespace and path as AscalonModel.LAYER. The layer name "fused_mesh" keeps the two
     * apart.
     */
    public static final ModelLayerLocation MESH_LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "ascalon"), "fused_mesh");

    /** The mesh resolved through {@link MeshLibrary}. */
    public static final ResourceLocation MESH =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "ascalon_fused");

    public static final ResourceLocation MESH_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/entity/ascalon_fused_mesh.png");

    private final ModelPart root;
    private final ModelPart arm;
    private final ModelPart fused;
    private final ModelPart hinge;
    private final ModelPart blade;
    private final ModelPart fuller;
    /** Resolved lazily on each {@link #rig()} call. */
    private @Nullable MeshRig rig;

    public AscalonFusedModel(ModelPart root) {
        this.root = root;
        // These child names must match the parts AscalonFusedSkeleton creates. A mismatch fails
        // here, at construction.
        arm = root.getChild("arm");
        fused = arm.getChild("fused");
        hinge = fused.getChild("hinge");
        blade = hinge.getChild("blade");
        fuller = blade.getChild("fuller");
    }

    public static LayerDefinition createMeshLayer() {
        return AscalonFusedSkeleton.create();
    }

    public ModelPart root() { return root; }
    public ModelPart arm() { return arm; }
    public ModelPart fused() { return fused; }
    public ModelPart hinge() { return hinge; }
    public ModelPart blade() { return blade; }
    public ModelPart fuller() { return fuller; }

    /** The blade's middle in blocks:
     *  {@link AscalonFusedSkeleton#BLADE_MIDDLE} divided by 16. */
    public org.joml.Vector3f middle() {
        float[] m = AscalonFusedSkeleton.BLADE_MIDDLE;
        // Example: {1.4, 13.5, 0} / 16 gives (0.0875, 0.84375, 0) blocks.
        return new org.joml.Vector3f(m[0] / 16f, m[1] / 16f, m[2] / 16f);
    }

    /** The mesh rig, or null while none is available. */
    public @Nullable MeshRig rig() {
        // The previous rig is passed back in and replaced by whatever returns. This runs on every
        // call, so the rig can become null again.
        rig = MeshLibrary.rig(rig, root, MESH);
        return rig;
    }
}
