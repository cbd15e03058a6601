// Stand-in for Photon's IFXObject: a named object of an effect with a transform.
package com.lowdragmc.photon.client.gameobject;

public interface IFXObject {
    String getName();

    Transform transform();
}
