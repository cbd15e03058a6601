// Stand-in for Minecraft's Projectile: owner tracking and hit dispatch, with a plain ray test along the motion.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.ownerUUID = owner == null ? null : owner.getUUID();
        this.cachedOwner = owner;
    }

    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275 * inaccuracy;
        Vec3 motion = new Vec3(x, y, z).normalize().add(
                (random.nextDouble() - random.nextDouble()) * spread,
                (random.nextDouble() - random.nextDouble()) * spread,
                (random.nextDouble() - random.nextDouble()) * spread).scale(velocity);
        setDeltaMovement(motion);
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, horizontal)));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double x = Math.toRadians(xRot);
        double y = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot + roll);
        shoot(-Math.sin(y) * Math.cos(x), -Math.sin(pitch), Math.cos(y) * Math.cos(x), velocity, inaccuracy);
        Vec3 carried = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(carried.x, shooter.onGround() ? 0.0 : carried.y, carried.z));
    }

    protected boolean canHitEntity(Entity target) {
        if (target.isSpectator() || !target.isAlive() || !target.isPickable()) return false;
        Entity owner = getOwner();
        return owner == null || leftOwner || (target != owner && (target.getVehicle() == null || target.getVehicle() != owner.getVehicle()));
    }

    /** As the game does: until the projectile is clear of its thrower, it cannot hit them. */
    @Override
    public void tick() {
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.tick();
    }

    private boolean checkLeftOwner() {
        Entity owner = getOwner();
        if (owner == null) return true;
        AABB near = getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0);
        return level().getEntitiesOfClass(Entity.class, near, e -> e == owner || e == owner.getVehicle()).isEmpty();
    }

    /** What the motion of this tick runs into: the first block on the way, or a hittable entity before it. */
    protected HitResult hitOnMove() {
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        Vec3 at = null;
        AABB sweep = new AABB(from, to).inflate(getBbWidth() / 2.0 + 1.0);
        for (Entity candidate : level().getEntitiesOfClass(Entity.class, sweep)) {
            if (candidate == this || !canHitEntity(candidate)) continue;
            AABB box = candidate.getBoundingBox().inflate(0.3);
            Vec3 point = box.contains(from) ? from : box.clip(from, to).orElse(null);
            if (point == null) continue;
            double distance = from.distanceToSqr(point);
            if (distance < best) {
                best = distance;
                nearest = candidate;
                at = point;
            }
        }
        return nearest != null ? new EntityHitResult(nearest, at) : hit;
    }

    protected ProjectileDeflection hitTargetOrDeflect(HitResult result) {
        // Every hit goes to onHit, and NONE is always returned. In Minecraft, a hit entity can
        // deflect the projectile, and then onHit is skipped and that deflection is returned.
        onHit(result);
        return ProjectileDeflection.NONE;
    }

    protected void onHit(HitResult result) {
        HitResult.Type type = result.getType();
        if (type == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (type == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the owner id is saved. Unlike Minecraft, which also stores the LeftOwner flag,
        // leftOwner starts false after a load and checkLeftOwner works it out again.
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            cachedOwner = null;
        }
    }
}
