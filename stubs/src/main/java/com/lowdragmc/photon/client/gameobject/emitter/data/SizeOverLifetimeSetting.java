// Stand-in for Photon's size-over-lifetime module.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;

public class SizeOverLifetimeSetting extends ToggleGroup {
    private NumberFunction3 size = new NumberFunction3(1, 1, 1);

    /**
     * This only stores the size, while Photon scales particles with it.
     */
    public void setSize(NumberFunction3 size) {
        this.size = size;
    }
}
