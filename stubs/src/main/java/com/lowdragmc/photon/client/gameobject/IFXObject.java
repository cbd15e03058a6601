// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.IFXObject, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject;

public class IFXObject {
}
