package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.registry.DxDDamageTypes;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.GearEffect;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageSource;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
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
import org.joml.Vector3f;

/**
 * A dark-red orb of demonic power fired from the caster's eyes.
 * Invulnerable, with no acceleration and no drag: it flies in a straight line
 * at constant speed, bursts on whatever it hits, or expires after
 * {@link #MAX_AGE_TICKS}. Damage is stored when the orb is fired; the strike
 * deals DEMONIC_POWER damage with the DARKNESS element.
 */
public class DemonicPowerOrb extends AbstractHurtingProjectile
{
    /** Straight, constant travel speed, blocks per tick. */
    public static final double SPEED = 2.0;
    /** Flying without hitting ends after 24 ticks = 48 blocks. */
    private static final int MAX_AGE_TICKS = 24;
    /**
     * Aura red: big soft dust blobs - the orb should read as a luminous mass,
     * not a rendered mesh.
     */
    private static final ParticleOptions TRAIL = new DustParticleOptions(new Vector3f(0.55f, 0.04f, 0.1f), 1.2f);
    /**
     * Set only by fire() or a reload; otherwise it stays 0.
     */
    private float damage;

    public DemonicPowerOrb(EntityType<? extends DemonicPowerOrb> type, Level level)
    {
        super(type, level);
        // Zero acceleration, together with the inertia of 1, keeps the velocity exactly as fired.
        this.accelerationPower = 0.0; // no acceleration: constant speed
    }

    /**
     * Fires an orb from {@code owner}'s eyes along the look direction.
     *
     * @param damage final damage it deals on impact
     */
    public static DemonicPowerOrb fire(LivingEntity owner, float damage)
    {
        DemonicPowerOrb orb = new DemonicPowerOrb(DxDEntities.DEMONIC_POWER_ORB.get(), owner.level());
        // Born a short way out along the look so it never spawns inside the caster.
        Vec3 from = owner.getEyePosition().add(0, -0.15, 0);
        Vec3 look = owner.getLookAngle();
        orb.setOwner(owner);
        orb.damage = damage;
        orb.moveTo(from.x + look.x * 0.6, from.y + look.y * 0.6, from.z + look.z * 0.6,
            owner.getYRot(), owner.getXRot());
        // SPEED is in blocks per tick, so the look vector scaled by 2 gives 2 blocks per tick.
        orb.setDeltaMovement(look.scale(SPEED));
        owner.level().addFreshEntity(orb);
        return orb;
    }

    public float damage()
    {
        return this.damage;
    }

    /** Deals the orb's stored damage to {@code victim} through the demonic damage source. */
    public void strike(LivingEntity victim)
    {
        victim.hurt(damageSource(), this.damage);
    }

    /** Damage source from this orb and its owner, DEMONIC_POWER type, DARKNESS element. */
    public DamageSource damageSource()
    {
        DamageSource source = new DamageSource(
            this.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(DxDDamageTypes.DEMONIC_POWER),
            this, this.getOwner());
        // The cast requires every DamageSource to implement TensuraDamageSource; otherwise it
        // throws.
        return ((TensuraDamageSource) source).tensura$setElement(Element.DARKNESS);
    }

    @Override
    public void tick()
    {
        super.tick();
        // Expires after its maximum flight time.
        if (!this.level().isClientSide && this.tickCount > MAX_AGE_TICKS)
        {
            this.discard();
        }
    }

    @Override
    protected float getInertia()
    {
        // Velocity is multiplied by this every tick; 1.0 leaves it unchanged.
        return 1.0f; // no drag in flight - the orb never slows
    }

    @Override
    protected float getLiquidInertia()
    {
        // The same in water, so the orb does not slow there either.
        return 1.0f;
    }

    @Override
    protected boolean shouldBurn()
    {
        return false; // dark magic - no fire
    }

    @Nullable
    @Override
    protected ParticleOptions getTrailParticle()
    {
        return TRAIL;
    }

    @Override
    protected boolean canHitEntity(Entity target)
    {
        // Never catches the caster at the muzzle, and passes through other
        // orbs.
        return super.canHitEntity(target)
            && target != this.getOwner()
            && !(target instanceof DemonicPowerOrb);
    }

    @Override
    protected void onHitEntity(EntityHitResult result)
    {
        super.onHitEntity(result);
        // Only living targets take damage. Other entities still burst the orb in onHit.
        if (this.level() instanceof ServerLevel && result.getEntity() instanceof LivingEntity victim)
        {
            this.strike(victim);
        }
    }

    @Override
    protected void onHit(HitResult result)
    {
        // super.onHit dispatches to onHitEntity first, so damage lands before the burst and
        // discard.
        super.onHit(result);
        // Any impact bursts the orb.
        if (this.level() instanceof ServerLevel server)
        {
            Vec3 at = result.getLocation();
            GearEffect.DEMONIC_POWER_BURST.playAt(server, at, 0.0f);
            server.playSound(null, at.x, at.y, at.z, DxDSounds.DEMONIC_POWER_BURST.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
            this.discard();
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount)
    {
        return false; // the orb cannot be shot down
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag)
    {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", this.damage);
        // Age is saved so a reloaded orb keeps counting toward MAX_AGE_TICKS.
        tag.putInt("Age", this.tickCount);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag)
    {
        super.readAdditionalSaveData(tag);
        this.damage = tag.getFloat("Damage");
        this.tickCount = tag.getInt("Age"); // a reloaded orb keeps its remaining flight time
        // Forced back to zero after super has read the tag, so a stored value cannot restore
        // acceleration.
        this.accelerationPower = 0.0;
    }
}
