// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>() {
    };
    /**
     * Plain objects that are never registered, unlike Minecraft's particle types.
     */
    public static final SimpleParticleType END_ROD = new SimpleParticleType();
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType();
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType();
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>() {
    };

    private ParticleTypes() {
    }
}
