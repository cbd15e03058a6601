/*
 * A straight-flying light projectile that the Emperor throws at a target. throwAt places, aims and
 * spawns it, then the base projectile class moves it each tick. When a hit happens, the base hit
 * handling first routes entity hits to onHitEntity, which hurts living targets through
 * damageSource. onHit then plays the burst effect and sound and discards the orb. A server-side
 * age limit removes orbs that hit nothing, and the orb ignores its thrower and other orbs.
 */
package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDDamageTypes;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.GearEffect;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * One sphere of light thrown by the Emperor. Flies straight: no acceleration, no drag and no fall.
 */
public class EmperorOrb extends AbstractHurtingProjectile {

    public static final double SPEED = 1.2;
    /**
     * 100 ticks is five seconds at 20 ticks per second. At SPEED that gives about 120 blocks of
     * reach.
     */
    private static final int MAX_AGE_TICKS = 100;

    public EmperorOrb(EntityType<? extends EmperorOrb> type, Level level) {
        super(type, level);
        // Keeps the thrown velocity instead of speeding up.
        this.accelerationPower = 0;
    }

    /** Spawned just in front of the owner and aimed at the centre of the target. */
    public static EmperorOrb throwAt(LivingEntity owner, LivingEntity target) {
        EmperorOrb orb = new EmperorOrb(DxDEntities.EMPEROR_ORB.get(), owner.level());
        // It starts at 70% of the owner's height. Because aim is a unit vector, the orb appears
        // exactly one block from that point toward the target.
        Vec3 from = owner.position().add(0, owner.getBbHeight() * 0.7, 0);
        Vec3 aim = target.getBoundingBox().getCenter().subtract(from).normalize();
        orb.setOwner(owner);
        orb.moveTo(from.x + aim.x, from.y + aim.y, from.z + aim.z, owner.getYRot(), owner.getXRot());
        // Velocity is the unit aim times SPEED, so 1.2 blocks per tick. With zero acceleration and
        // inertia 1 it never changes.
        orb.setDeltaMovement(aim.scale(SPEED));
        owner.level().addFreshEntity(orb);
        owner.level().playSound(null, from.x, from.y, from.z, DxDSounds.EMPEROR_ORB.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        return orb;
    }

    @Override
    public void tick() {
        super.tick();
        // This only runs on the server, and clients lose their copy when the removal syncs.
        // Because of the strict > the orb lasts until tick 101.
        if (!level().isClientSide && this.tickCount > MAX_AGE_TICKS) this.discard();
    }

    // No drag and no fall, it flies where it was thrown.
    @Override
    protected float getInertia() {
        return 1.0F;
    }

    @Override
    protected float getLiquidInertia() {
        // The same holds in water, so the orb keeps its full speed through liquids.
        return 1.0F;
    }

    @Override
    protected boolean shouldBurn() {
        return false;
    }

    @Nullable
    @Override
    protected ParticleOptions getTrailParticle() {
        return ParticleTypes.END_ROD;
    }

    /** Anything but its thrower or another orb. */
    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && target != getOwner() && !(target instanceof EmperorOrb);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // The base call runs first. Damage is then applied only on the server and only to living
        // entities, using the configured orb damage.
        if (level() instanceof ServerLevel && result.getEntity() instanceof LivingEntity hit)
            hit.hurt(damageSource(), DxDConfig.emperorOrbDamage());
    }

    /** Emperor light damage, caused by this orb and credited to its owner. */
    public DamageSource damageSource() {
        return new DamageSource(level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(DxDDamageTypes.EMPEROR_LIGHT), this, getOwner());
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level() instanceof ServerLevel level) {
            Vec3 at = result.getLocation();
            // This runs for block and entity hits alike. Since super.onHit has already dispatched
            // to onHitEntity, damage lands before the burst plays and the orb is discarded.
            GearEffect.EMPEROR_ORB_BURST.playAt(level, at, 0);
            level.playSound(null, at.x, at.y, at.z, DxDSounds.EMPEROR_ORB_BURST.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            discard();
        }
    }

    /** Cannot be damaged or deflected. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }
}
