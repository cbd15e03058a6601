// Stand-in for Minecraft's CubeDefinition: one box of a part definition, baked into a ModelPart.Cube.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record CubeDefinition(int texU, int texV, float originX, float originY, float originZ,
                             float dimensionX, float dimensionY, float dimensionZ, CubeDeformation grow) {
    public ModelPart.Cube bake() {
        return new ModelPart.Cube(originX, originY, originZ, dimensionX, dimensionY, dimensionZ);
    }
}
