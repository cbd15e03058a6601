// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.FXObject, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject;

public class FXObject {
}
