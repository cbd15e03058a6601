// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.emitter.data.shape.Circle, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject.emitter.data.shape;

public class Circle {
}
