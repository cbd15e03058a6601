// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleRendererSetting, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

public class ParticleRendererSetting {
}
