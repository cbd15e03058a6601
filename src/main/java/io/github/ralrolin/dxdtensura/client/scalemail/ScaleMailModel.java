package io.github.ralrolin.dxdtensura.client.scalemail;

import io.github.ralrolin.dxdtensura.client.ascalon.AscalonPose;
import io.github.ralrolin.dxdtensura.client.fx.JewelAnchor;
import io.github.ralrolin.dxdtensura.client.mesh.MeshLibrary;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The worn armour and the first-person hand, over one body, either as the
 * classic cuboid model or as the rigged mesh.
 */
public final class ScaleMailModel {

    /**
     * The classic cuboid layer; it shares its path with MESH_LAYER, and only the layer name tells
     * them apart.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "scale_mail"), "main");

    /** The rigged mesh, on its own layer because it is a different shape of model. */
    public static final ModelLayerLocation MESH_LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "scale_mail"), "mesh");

    /**
     * The key under which the mesh library looks up this model's mesh.
     */
    public static final ResourceLocation MESH =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "scale_mail");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /** The tail segments, in order from the body outwards. */
    private final List<ModelPart> tail = new ArrayList<>();

    /** Whether this is the rigged mesh rather than the classic model. */
    private final boolean mesh;

    /** Built lazily from the model's own parts. */
    @Nullable
    private MeshRig rig;

    /**
     * Every part named here must exist in both layer definitions, because getChild throws on a
     * missing name.
     */
    public ScaleMailModel(ModelPart root, boolean mesh) {
        this.root = root;
        this.mesh = mesh;
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        // The segments nest, each inside the last, so walking down from the
        // tail finds them all.
        ModelPart segment = body.getChild("tail");
        // Stops at the first missing index, so crimson_tail_0, _1 and on must be unbroken; a model
        // with none gives an empty list.
        for (int i = 0; segment.hasChild("crimson_tail_" + i); i++) {
            segment = segment.getChild("crimson_tail_" + i);
            tail.add(segment);
        }
    }

    public static LayerDefinition createLayer() {
        return ScaleMailGeometry.create();
    }

    public static LayerDefinition createMeshLayer() {
        return ScaleMailSkeleton.create();
    }

    /**
     * Whether this model is the rigged mesh.
     */
    public boolean mesh() {
        return mesh;
    }

    /**
     * Rigs the mesh from this model's parts, reusing the previous rig when possible.
     *
     * @return The rig, or {@code null}.
     */
    @Nullable
    public MeshRig rig() {
        // The previous rig is passed in so it can be reused; the result may be null and is stored
        // as it is.
        rig = MeshLibrary.rig(rig, root, MESH);
        return rig;
    }

    /** The part chain from the root down to the jewel. */
    public ModelPart[] jewelChain() {
        if (mesh) {
            // The mesh has no gauntlet or gem parts, so its chain ends at the arm.
            return new ModelPart[] { root, rightArm };
        }
        ModelPart gauntlet = rightArm.getChild("gauntlet_right");
        return new ModelPart[] {
                root, rightArm, gauntlet, gauntlet.getChild("gems_right") };
    }

    /**
     * The jewel's centre: a fixed point from the skeleton under the mesh,
     * otherwise the centre of the main gem cube.
     */
    public Vector3f jewelCentre() {
        if (mesh) {
            float[] j = ScaleMailSkeleton.JEWEL;
            // Skeleton coordinates are in pixels, and dividing by 16 gives block units, e.g. 8
            // becomes 0.5.
            return new Vector3f(j[0] / 16f, j[1] / 16f, j[2] / 16f);
        }
        // This must walk the same parts as jewelChain, or the centre and the chain would disagree.
        ModelPart gems = rightArm.getChild("gauntlet_right").getChild("gems_right");
        return JewelAnchor.centre(gems.getChild("gem_main_right"));
    }

    /** Where the blade is hinged on this model. */
    public float[] bladeHinge() {
        // The shared static arrays are returned rather than copies, so callers must not write into
        // them.
        return mesh ? ScaleMailSkeleton.BLADE_HINGE : AscalonPose.DEFAULT_HINGE;
    }

    public ModelPart root() {
        return root;
    }

    public ModelPart rightArm() {
        return rightArm;
    }

    /**
     * Laid over the player's own pose, so the armour follows whatever pose the
     * player model is in.
     */
    public void copyFrom(PlayerModel<?> player) {
        copy(head, player.head);
        copy(body, player.body);
        copy(rightArm, player.rightArm);
        copy(leftArm, player.leftArm);
        copy(rightLeg, player.rightLeg);
        copy(leftLeg, player.leftLeg);
    }

    /**
     * Visibility is forced after the copy because HiddenBody hides the player's own parts while
     * the player is rendered.
     */
    private static void copy(ModelPart to, ModelPart from) {
        to.copyFrom(from);
        // Always shown, whatever the player's part says.
        to.visible = true;
    }

    /**
     * @param spread Eased, 0 folded to 1 spread.
     * @param ageInTicks Drives the breathing and the tail sway.
     */
    public void animate(float spread, float ageInTicks) {
        // The fold depends on the model kind: the mesh folds down to scale 0, the classic model to
        // 0.3.
        ScaleMailPose.wings(body, spread, ScaleMailAnim.flap(ageInTicks, spread),
                mesh ? ScaleMailPose.Fold.MESH : ScaleMailPose.Fold.CLASSIC);
        for (int i = 0; i < tail.size(); i++) {
            // Sway is added to the initial yaw every frame rather than accumulated, so it cannot
            // drift.
            tail.get(i).yRot = tail.get(i).getInitialPose().yRot + ScaleMailAnim.tailSway(ageInTicks, i);
        }
    }
}
