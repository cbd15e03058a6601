package io.github.ralrolin.dxdtensura.client.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the level and position every {@link net.minecraft.client.particle.Particle} keeps
 * privately, so a Photon emitter's particle can be moved onto its transform.
 */
@Mixin(Particle.class)
public interface ParticleAccessor {

    @Accessor("level")
    ClientLevel dxdtensura$level();

    @Mutable
    @Accessor("level")
    void dxdtensura$setLevel(ClientLevel level);

    @Accessor("x")
    double dxdtensura$x();

    @Accessor("y")
    double dxdtensura$y();

    @Accessor("z")
    double dxdtensura$z();

    /**
     * These write the raw coordinate fields only; nothing else on the particle is updated with
     * them.
     */
    @Accessor("x")
    void dxdtensura$setX(double x);

    @Accessor("y")
    void dxdtensura$setY(double y);

    @Accessor("z")
    void dxdtensura$setZ(double z);
}
