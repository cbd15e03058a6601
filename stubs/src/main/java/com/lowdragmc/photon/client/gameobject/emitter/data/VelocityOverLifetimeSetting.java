// Stand-in for Photon's velocity-over-lifetime module: linear velocity per axis.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;

public class VelocityOverLifetimeSetting extends ToggleGroup {
    private NumberFunction3 linear = new NumberFunction3(0, 0, 0);

    public void setLinear(NumberFunction3 linear) {
        this.linear = linear;
    }
}
