// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

public class Gradient {
}
