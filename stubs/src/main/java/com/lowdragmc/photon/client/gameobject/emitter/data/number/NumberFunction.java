// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

public class NumberFunction {
}
