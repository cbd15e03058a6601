// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject.emitter.data;

public class EmissionSetting {
}
