// Stand-in for Photon's toggleable settings group: a module that is on or off.
package com.lowdragmc.photon.client.gameobject.emitter.data;

public class ToggleGroup {
    public boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
