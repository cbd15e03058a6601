// Stand-in for Photon's colour-over-lifetime module.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;

import org.jetbrains.annotations.Nullable;

public class ColorOverLifetimeSetting extends ToggleGroup {
    private @Nullable NumberFunction color;

    /**
     * This only stores the function, while Photon colours particles with it over their life.
     */
    public void setColor(NumberFunction color) {
        this.color = color;
    }
}
