// Stand-in for Photon's shape module: the shape particles are emitted from.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.shape.IShape;
import com.lowdragmc.photon.client.gameobject.emitter.data.shape.Sphere;

public class ShapeSetting {
    private IShape shape = new Sphere();

    public void setShape(IShape shape) {
        this.shape = shape;
    }
}
