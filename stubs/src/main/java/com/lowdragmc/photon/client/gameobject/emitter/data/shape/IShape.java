// Stand-in for Photon's IShape: a shape particles are emitted from.
package com.lowdragmc.photon.client.gameobject.emitter.data.shape;

public interface IShape {
}
