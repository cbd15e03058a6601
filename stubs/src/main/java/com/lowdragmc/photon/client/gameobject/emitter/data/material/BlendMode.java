// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.emitter.data.material.BlendMode, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

public class BlendMode {
}
