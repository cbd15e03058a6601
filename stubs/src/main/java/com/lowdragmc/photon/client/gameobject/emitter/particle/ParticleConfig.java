// Stand-in: skeleton of com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleConfig, filled with the members the mod calls.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

public class ParticleConfig {
}
