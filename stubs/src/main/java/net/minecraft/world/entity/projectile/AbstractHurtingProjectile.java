// Stand-in for Minecraft's AbstractHurtingProjectile: flies straight with acceleration and inertia, hitting what its motion meets.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        Entity owner = getOwner();
        if (!level().isClientSide() && owner != null && owner.isRemoved()) {
            discard();
            return;
        }
        super.tick();
        HitResult hit = hitOnMove();
        if (hit.getType() != HitResult.Type.MISS) hitTargetOrDeflect(hit);
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        // Motion always uses getInertia, even in water. This stub never calls getLiquidInertia or
        // shouldBurn, unlike Minecraft, which uses the liquid inertia in water and sets the
        // projectile alight while shouldBurn is true.
        setDeltaMovement(motion.add(motion.normalize().scale(accelerationPower)).scale(getInertia()));
        ParticleOptions trail = getTrailParticle();
        if (trail != null) level().addParticle(trail, next.x, next.y + 0.5, next.z, 0.0, 0.0, 0.0);
        setPos(next);
    }

    protected float getInertia() {
        return 0.95F;
    }

    protected float getLiquidInertia() {
        return 0.8F;
    }

    protected boolean shouldBurn() {
        return true;
    }

    @Nullable
    protected ParticleOptions getTrailParticle() {
        return null;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putDouble("acceleration_power", accelerationPower);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("acceleration_power")) accelerationPower = tag.getDouble("acceleration_power");
    }
}
