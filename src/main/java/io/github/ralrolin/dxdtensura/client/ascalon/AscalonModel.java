/*
 * Resolves named parts from a baked layer root: the held sword and the arm → fused → hinge → blade
 * chain. getChild throws when a name is missing, so the geometry must supply each of these
 * children.
 */
package io.github.ralrolin.dxdtensura.client.ascalon;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * The baked parts of the Ascalon cube model: the held sword and the
 * arm-mounted fused blade.
 */
public final class AscalonModel {

    /**
     * The same "ascalon" id as the mesh layer, told apart by the layer name "main".
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "ascalon"), "main");

    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/entity/ascalon.png");

    private final ModelPart root;
    private final ModelPart sword;
    private final ModelPart arm;
    private final ModelPart fused;
    private final ModelPart hinge;
    private final ModelPart blade;

    public AscalonModel(ModelPart root) {
        this.root = root;
        sword = root.getChild("sword");
        arm = root.getChild("arm");
        fused = arm.getChild("fused");
        hinge = fused.getChild("hinge");
        // The glow pass in AscalonBladeRenderer looks up "violet_fused_fuller" under this part.
        blade = hinge.getChild("steel_fused_blade");
    }

    public static LayerDefinition createLayer() {
        return AscalonGeometry.create();
    }

    public ModelPart root() { return root; }
    public ModelPart sword() { return sword; }
    public ModelPart arm() { return arm; }
    public ModelPart fused() { return fused; }
    public ModelPart hinge() { return hinge; }
    public ModelPart blade() { return blade; }
}
