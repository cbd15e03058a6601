package io.github.ralrolin.dxdtensura.client.divine;

import io.github.ralrolin.dxdtensura.client.mesh.MeshLibrary;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailAnim;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Wrapper exposing the role-named parts of the baked scale-mail layer,
 * including the tail chain built by {@link DivineScaleMailSkeleton}.
 */
public final class DivineScaleMailModel {
    /** Model layer of the scale mail. */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("dxdtensura", "divine_scale_mail"), "mesh");

    /** Mesh file the rig is built from. */
    public static final ResourceLocation MESH =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "divine_scale_mail");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart tailRoot;
    /** Tail segments by chain index. */
    private final List<ModelPart> tail = new ArrayList<>();

    /** The cached mesh rig. */
    private @Nullable MeshRig rig;

    public DivineScaleMailModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        // The tail hangs from the body, so it follows the body's copied pose.
        this.tailRoot = body.getChild("tail");
        ModelPart segment = tailRoot;
        // Each crimson_tail_i is a child of the previous segment. The walk stops at the first
        // missing index, so with none the tail list is empty and no segment sways.
        for(int i = 0; segment.hasChild("crimson_tail_" + i); i++) {
            segment = segment.getChild("crimson_tail_" + i);
            tail.add(segment);
        }
    }

    public static LayerDefinition createLayer() {
        return DivineScaleMailSkeleton.create();
    }

    /** The mesh rig, refreshed through {@link MeshLibrary}; may be null. */
    public @Nullable MeshRig rig() {
        // The previous rig is passed back in for reuse. The result may be null, and then nothing
        // is drawn.
        this.rig = MeshLibrary.rig(this.rig, this.root, MESH);
        return this.rig;
    }

    /** The model's root part. */
    public ModelPart root() {
        return this.root;
    }

    public ModelPart rightArm() {
        return this.rightArm;
    }

    /** Copies the player model's pose onto the matching parts and shows them. */
    public void copyFrom(PlayerModel<?> player) {
        copy(this.head, player.head);
        copy(this.body, player.body);
        copy(this.rightArm, player.rightArm);
        copy(this.leftArm, player.leftArm);
        copy(this.rightLeg, player.rightLeg);
        copy(this.leftLeg, player.leftLeg);
    }

    private static void copy(ModelPart to, ModelPart from) {
        to.copyFrom(from);
        // Forces visibility, which undoes any earlier hiding of the part.
        to.visible = true;
    }

    /** Sways each tail segment around its rest yaw. */
    public void animate(float ageInTicks) {
        for(int i = 0; i < this.tail.size(); i++) {
            // Set from the initial pose rather than added, so the sway never builds up across
            // frames.
            this.tail.get(i).yRot = this.tail.get(i).getInitialPose().yRot
                    + ScaleMailAnim.tailSway(ageInTicks, i);
        }
    }

    /**
     * Offsets and scales every piece for the assembly at the given tick,
     * on top of the {@link #copyFrom copied} pose; the tail root is placed
     * from its rest pose.
     */
    public void assemble(float ticks, int durationTicks) {
        // The limb offsets are added to the copied pose, so calling assemble twice without
        // copyFrom in between applies them twice.
        place(this.body, DivineArmourAssembly.Piece.BODY, ticks, durationTicks);
        place(this.head, DivineArmourAssembly.Piece.HEAD, ticks, durationTicks);
        place(this.rightArm, DivineArmourAssembly.Piece.RIGHT_ARM, ticks, durationTicks);
        place(this.leftArm, DivineArmourAssembly.Piece.LEFT_ARM, ticks, durationTicks);
        place(this.rightLeg, DivineArmourAssembly.Piece.RIGHT_LEG, ticks, durationTicks);
        place(this.leftLeg, DivineArmourAssembly.Piece.LEFT_LEG, ticks, durationTicks);
        // copyFrom never sets the tail root, so it is placed absolutely from its rest pose.
        PartPose rest = this.tailRoot.getInitialPose();
        // The array is read as x, y and z offsets followed by a uniform scale.
        float[] at = DivineArmourAssembly.at(DivineArmourAssembly.Piece.TAIL, ticks, durationTicks);
        this.tailRoot.x = rest.x + at[0];
        this.tailRoot.y = rest.y + at[1];
        this.tailRoot.z = rest.z + at[2];
        scale(this.tailRoot, at[3]);
    }

    private static void place(ModelPart part, DivineArmourAssembly.Piece piece,
                              float ticks, int durationTicks) {
        float[] at = DivineArmourAssembly.at(piece, ticks, durationTicks);
        part.x += at[0];
        part.y += at[1];
        part.z += at[2];
        scale(part, at[3]);
    }

    private static void scale(ModelPart part, float scale) {
        // The scale also reaches child parts, so scaling the tail root scales the whole tail
        // chain.
        part.xScale = scale;
        part.yScale = scale;
        part.zScale = scale;
    }
}
