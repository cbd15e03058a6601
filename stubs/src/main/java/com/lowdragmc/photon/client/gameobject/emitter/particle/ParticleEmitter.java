// Stand-in for Photon's ParticleEmitter: an effect object carrying its particle config; it emits nothing here.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.FXObject;

public class ParticleEmitter extends FXObject {
    public final ParticleConfig config = new ParticleConfig();
}
