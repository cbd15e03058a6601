// Stand-in for Photon's ECBCurves: cubic Bezier segments stored flat, eight floats (start, two handles, end) each.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.curve;

public class ECBCurves {
    public final float[] data;

    public ECBCurves(float[] data) {
        this.data = data.clone();
    }
}
