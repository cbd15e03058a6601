// Stand-in: skeleton of net.minecraft.core.particles.ParticleTypes, filled with the members the mod calls.
package net.minecraft.core.particles;

public class ParticleTypes {
}
