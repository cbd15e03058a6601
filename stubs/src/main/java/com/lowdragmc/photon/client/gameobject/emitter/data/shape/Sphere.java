// Stand-in for Photon's Sphere shape: radius and the fraction of it that emits (0 = surface, 1 = whole volume).
package com.lowdragmc.photon.client.gameobject.emitter.data.shape;

public class Sphere implements IShape {
    private float radius = 1;
    private float radiusThickness = 1;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRadiusThickness(float radiusThickness) {
        this.radiusThickness = radiusThickness;
    }
}
