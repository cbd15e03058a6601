// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.emitter.data.number.curve.ECBCurves, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.curve;

public class ECBCurves {
}
