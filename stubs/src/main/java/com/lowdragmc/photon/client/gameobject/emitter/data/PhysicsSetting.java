// Stand-in for Photon's physics module: gravity and friction over a particle's life.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;

public class PhysicsSetting extends ToggleGroup {
    private NumberFunction gravity = NumberFunction.constant(0);
    private NumberFunction friction = NumberFunction.constant(0);

    public void setGravity(NumberFunction gravity) {
        this.gravity = gravity;
    }

    public void setFriction(NumberFunction friction) {
        this.friction = friction;
    }
}
