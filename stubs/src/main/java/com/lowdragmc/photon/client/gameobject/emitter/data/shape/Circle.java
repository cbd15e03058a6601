// Stand-in for Photon's Circle shape: radius and the fraction of it that emits (0 = the rim only, 1 = the whole disc).
package com.lowdragmc.photon.client.gameobject.emitter.data.shape;

public class Circle implements IShape {
    private float radius = 1;
    private float radiusThickness = 1;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRadiusThickness(float radiusThickness) {
        this.radiusThickness = radiusThickness;
    }
}
