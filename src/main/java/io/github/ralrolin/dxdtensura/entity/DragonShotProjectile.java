package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.BoostMath;
import io.github.ralrolin.dxdtensura.skill.GearEffect;
import io.github.ralrolin.dxdtensura.skill.Penetrate;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.magic.barrier.BarrierEntity;
import io.github.manasmods.tensura.entity.magic.barrier.BarrierPart;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A shot of Dragon Force.
 *
 * <p>A plain {@link AbstractHurtingProjectile} with no TenSura spell base; {@link #damageSource()}
 * is the only line that decides what kind of damage this deals.
 */
public class DragonShotProjectile extends AbstractHurtingProjectile {
    /**
     * Blocks per tick. With inertia 1.0 and no acceleration the shot keeps this speed, so it
     * covers about 200 blocks before it expires.
     */
    private static final double SPEED = 2.0;

    /**
     * 100 ticks is five seconds at 20 ticks per second. The age is saved, so a reloaded shot keeps
     * only what is left of it.
     */
    private static final int MAX_AGE_TICKS = 100;

    /** Lets the block-breaking explosion leave entities alone; {@link #blastDamage} hurts them. */
    private static final ExplosionDamageCalculator NO_ENTITY_DAMAGE = new ExplosionDamageCalculator() {
        @Override
        public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
            return false;
        }

        @Override
        public float getKnockbackMultiplier(Entity entity) {
            return 0.0F;
        }
    };

    private float damage;

    /**
     * Stacks committed, so {@link #onHit} can play the right impact and size the blast. Not entity
     * data: the client does not need it.
     */
    private int stacksUsed;

    /** Whether the impact also explodes blocks. */
    private boolean breaksBlocks;

    public DragonShotProjectile(EntityType<? extends DragonShotProjectile> type, Level level) {
        super(type, level);
        // With no acceleration, the velocity set in fire is the shot's only motion.
        this.accelerationPower = 0;
    }

    public static DragonShotProjectile fire(
            LivingEntity owner, float damage, int stacksUsed, boolean breaksBlocks) {
        DragonShotProjectile shot = new DragonShotProjectile(DxDEntities.DRAGON_SHOT.get(), owner.level());
        Vec3 look = owner.getLookAngle();
        Vec3 eye = owner.getEyePosition();
        // The shot starts half a block in front of the eyes along the look direction, not at the
        // eye itself.
        Vec3 spawn = eye.add(look.scale(0.5));
        shot.setOwner(owner);
        shot.moveTo(spawn.x, spawn.y, spawn.z, owner.getYRot(), owner.getXRot());
        shot.setDeltaMovement(look.scale(SPEED));
        shot.damage = damage;
        shot.stacksUsed = stacksUsed;
        // All fields are set before the shot is added, so it joins the level complete.
        shot.breaksBlocks = breaksBlocks;
        owner.level().addFreshEntity(shot);
        return shot;
    }

    public int stacksUsed() {
        return stacksUsed;
    }

    /**
     * Where to spend the effect: the hit location for a block, the centre of the bounding box for
     * an entity.
     */
    public static Vec3 impactPoint(HitResult hit) {
        // For an entity, the reported hit location can lie on the edge of the box. The centre
        // keeps the effect on the victim.
        return hit instanceof EntityHitResult entityHit
                ? entityHit.getEntity().getBoundingBox().getCenter()
                : hit.getLocation();
    }

    @Override
    public void tick() {
        super.tick();
        // Expire once the shot has flown long enough.
        if (!level().isClientSide && tickCount > MAX_AGE_TICKS) {
            discard();
        }
    }

    /**
     * An inertia of 1.0 means no drag, so speed never decays in the air.
     */
    @Override
    protected float getInertia() {
        return 1.0F;
    }

    /**
     * The same applies in liquid, so water does not slow the shot.
     */
    @Override
    protected float getLiquidInertia() {
        return 1.0F;
    }

    @Override
    protected boolean shouldBurn() {
        return false;
    }

    /**
     * Null means no trail particles are spawned.
     */
    @Override
    protected @Nullable ParticleOptions getTrailParticle() {
        return null;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // The owner can never be struck by its own shot.
        return super.canHitEntity(target) && target != getOwner();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // Damage is dealt on the server only.
        if (level().isClientSide) return;
        Entity target = result.getEntity();
        BarrierEntity barrier = target instanceof BarrierPart part ? part.getBarrier()
                : target instanceof BarrierEntity whole ? whole : null;
        if (barrier != null && getOwner() instanceof LivingEntity attacker) {
            // A barrier the shot breaks through takes the hit instead of the direct damage.
            if (Penetrate.breakDome(attacker, damageSource(), barrier, result.getLocation())) {
                return;
            }
        }
        target.hurt(damageSource(), damage);
    }

    /** Indirect generic magic damage, credited to the owner. */
    public DamageSource damageSource() {
        return TensuraDamageTypes.getIndirectEntityDamageSource(
                level(), TensuraDamageTypes.MAGIC_GENERIC, getOwner(), this);
    }

    /**
     * Damage to every living thing inside the blast radius, scaled by distance from the centre and
     * by how much of the target the centre can see. The direct victim and the owner are skipped.
     */
    private void blastDamage(ServerLevel level, HitResult hit) {
        int percent = DxDConfig.dragonShotBlastDamagePercent();
        // A configured percent of zero or less turns off area damage entirely. Block breaking is
        // unaffected.
        if (percent <= 0) {
            return;
        }
        float radius = BoostMath.dragonShotBlastRadius(stacksUsed);
        Vec3 centre = impactPoint(hit);
        // Push the origin off the struck face so the block does not shield the blast.
        if (hit instanceof BlockHitResult blockHit) {
            centre = centre.add(
                    Vec3.atLowerCornerOf(blockHit.getDirection().getNormal()).scale(0.25));
        }
        // The direct victim already took full damage in onHitEntity.
        Entity direct = hit instanceof EntityHitResult entityHit ? entityHit.getEntity() : null;
        Entity owner = getOwner();
        DamageSource source = damageSource();
        // The query is a cube with half-side radius. Targets in its corners can lie beyond the
        // radius, and the falloff receives their real distance.
        for (LivingEntity target : level.getEntitiesOfClass(
                LivingEntity.class, new AABB(centre, centre).inflate(radius))) {
            if (target == direct || target == owner || !target.isAlive() || target.isSpectator()) {
                continue;
            }
            // This is the distance to the nearest point of the target's box, so it is zero when
            // the centre lies inside the target.
            double distance = Math.sqrt(target.getBoundingBox().distanceToSqr(centre));
            float amount = BoostMath.dragonShotBlastDamage(damage, percent, distance, radius)
                    * Explosion.getSeenPercent(centre, target);
            // Zero amounts are skipped, so untouched targets get no hurt call.
            if (amount > 0) {
                target.hurt(source, amount);
            }
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Effects, damage and explosion run on the server only.
        if (!(level() instanceof ServerLevel level)) return;
        // Spend the effect where it lands, not where it was fired.
        Vec3 hit = impactPoint(result);
        // The impact effect size follows the stacks committed when firing.
        GearEffect.DRAGON_SHOT_IMPACT.playAt(level, hit, stacksUsed);
        blastDamage(level, result);
        if (breaksBlocks) {
            // Breaks blocks only; entity damage was already dealt by blastDamage.
            Vec3 blast = result.getLocation();
            // The explosion is centred on the raw hit location, which for an entity differs from
            // impactPoint. MOB interaction makes block breaking follow the mobGriefing game rule,
            // and false means no fire.
            level.explode(
                    this,
                    null,
                    NO_ENTITY_DAMAGE,
                    blast.x,
                    blast.y,
                    blast.z,
                    BoostMath.dragonShotBlastRadius(stacksUsed),
                    false,
                    Level.ExplosionInteraction.MOB,
                    ParticleTypes.EXPLOSION,
                    ParticleTypes.EXPLOSION_EMITTER,
                    DxDSounds.DRAGON_SHOT_IMPACT);
        } else {
            level.playSound(
                    null,
                    hit.x,
                    hit.y,
                    hit.z,
                    DxDSounds.DRAGON_SHOT_IMPACT.value(),
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F);
        }
        // Any hit ends the shot, so it lands exactly once.
        discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putInt("StacksUsed", stacksUsed);
        tag.putBoolean("BreaksBlocks", breaksBlocks);
        tag.putInt("Age", tickCount);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing tags read back as 0 or false, giving a harmless shot.
        this.damage = tag.getFloat("Damage");
        this.stacksUsed = tag.getInt("StacksUsed");
        this.breaksBlocks = tag.getBoolean("BreaksBlocks");
        this.tickCount = tag.getInt("Age");
        // The shot flies straight; override whatever the base class read back.
        this.accelerationPower = 0;
    }
}
