// Stand-in: skeleton of net.minecraft.client.particle.Particle, filled with the members the mod calls.
package net.minecraft.client.particle;

public class Particle {
}
