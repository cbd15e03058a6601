package io.github.ralrolin.dxdtensura.client.gauntlet;

import io.github.ralrolin.dxdtensura.client.ascalon.AscalonPose;
import io.github.ralrolin.dxdtensura.client.fx.JewelAnchor;
import io.github.ralrolin.dxdtensura.client.mesh.MeshLibrary;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;
import io.github.ralrolin.dxdtensura.skill.GearForm;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The Boosted Gear model for one form. Each form has two baked layers under
 * the id {@code boosted_gear_<form>}: the classic cuboid {@code main} layer
 * and the {@code mesh} skeleton layer.
 *
 * <p>Both trees share the layout {@code root > arm > gauntlet > gems}, with
 * the jewel at {@code gem_main}.
 *
 * <p>The jewel centre is read from the geometry for the mesh model and from
 * the jewel anchor for the classic one.
 */
public final class BoostedGearModel {

    /**
     * Each map gets one entry per form in the static block, so lookups never miss for a real form.
     * The main and mesh layers share one id and differ only by layer name, and the mesh resource
     * reuses that same id.
     */
    private static final Map<GearForm, ModelLayerLocation> LAYERS = new EnumMap<>(GearForm.class);
    private static final Map<GearForm, ModelLayerLocation> MESH_LAYERS = new EnumMap<>(GearForm.class);
    private static final Map<GearForm, ResourceLocation> MESHES = new EnumMap<>(GearForm.class);

    static {
        for (GearForm form : GearForm.values()) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                    "dxdtensura", "boosted_gear_" + form.id());
            LAYERS.put(form, new ModelLayerLocation(id, "main"));
            MESH_LAYERS.put(form, new ModelLayerLocation(id, "mesh"));
            MESHES.put(form, id);
        }
    }

    private final GearForm form;
    private final boolean mesh;
    private final ModelPart root;
    private final ModelPart arm;
    private final ModelPart gauntlet;
    private final ModelPart gems;
    private final List<ModelPart> gemBones;

    private @Nullable MeshRig rig;

    public BoostedGearModel(GearForm form, ModelPart root, boolean mesh) {
        this.form = form;
        this.mesh = mesh;
        this.root = root;
        // The baked tree must hold arm > gauntlet > gems, or getChild throws here at construction.
        this.arm = root.getChild("arm");
        this.gauntlet = arm.getChild("gauntlet");
        this.gems = gauntlet.getChild("gems");
        // getAllParts lists the part itself first, so skip(1) drops the gems group and keeps only
        // its descendants.
        this.gemBones = gems.getAllParts().skip(1).toList();
    }

    /** The classic cuboid layer of a form. */
    public static ModelLayerLocation layer(GearForm form) {
        return LAYERS.get(form);
    }

    /** The skeleton layer of a form that the mesh rig binds to. */
    public static ModelLayerLocation meshLayer(GearForm form) {
        return MESH_LAYERS.get(form);
    }

    public static LayerDefinition createLayer(GearForm form) {
        // The switch has no default, so a new form will not compile until every switch here covers
        // it.
        return switch (form) {
            case INITIAL -> InitialFormGeometry.create();
            case BASE -> BaseFormGeometry.create();
            case GIFT -> GiftFormGeometry.create();
        };
    }

    public static LayerDefinition createMeshLayer(GearForm form) {
        return switch (form) {
            case INITIAL -> InitialFormSkeleton.create();
            case BASE -> BaseFormSkeleton.create();
            case GIFT -> GiftFormSkeleton.create();
        };
    }

    /** The id of the form's mesh resource. */
    public static ResourceLocation meshId(GearForm form) {
        return MESHES.get(form);
    }

    /** The blade hinge of a form's mesh skeleton. */
    public static float[] bladeHinge(GearForm form) {
        return switch (form) {
            case INITIAL -> InitialFormSkeleton.BLADE_HINGE;
            case BASE -> BaseFormSkeleton.BLADE_HINGE;
            case GIFT -> GiftFormSkeleton.BLADE_HINGE;
        };
    }

    /** Whichever hinge table fits the model the caller built. */
    public float[] bladeHinge() {
        // Only mesh skeletons carry a per-form hinge; the classic cuboid model always uses the
        // shared default.
        return mesh ? bladeHinge(form) : AscalonPose.DEFAULT_HINGE;
    }

    public GearForm form() {
        return form;
    }

    /** Whether this instance was built from the mesh skeleton layer rather than the classic one. */
    public boolean mesh() {
        return mesh;
    }

    public ModelPart root() {
        return root;
    }

    public ModelPart arm() {
        return arm;
    }

    public ModelPart gauntlet() {
        return gauntlet;
    }

    public ModelPart gems() {
        return gems;
    }

    /** Every part under the gems group, without the group itself. */
    public List<ModelPart> gemBones() {
        return gemBones;
    }

    /** Where the main jewel sits. */
    public Vector3f jewelCentre() {
        // The mesh pivot is in pixels, so it is divided by 16 to get blocks: a pivot of (8, -4, 0)
        // becomes (0.5, -0.25, 0).
        ModelPart gem = gems.getChild("gem_main");
        return mesh
                ? new Vector3f(gem.x / 16.0F, gem.y / 16.0F, gem.z / 16.0F)
                : JewelAnchor.centre(gem);
    }

    /** The mesh rig for this model's root, refreshed through the mesh library. */
    public @Nullable MeshRig rig() {
        // The previous rig, possibly null, is passed back so the library can reuse or replace it,
        // and the result is kept for the next call.
        rig = MeshLibrary.rig(rig, root, meshId(form));
        return rig;
    }
}
