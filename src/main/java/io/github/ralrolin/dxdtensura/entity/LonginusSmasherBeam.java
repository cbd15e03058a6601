/*
 * A purely visual beam entity. spawn places it at a start point and turns a direction vector into
 * yaw and pitch. It also writes length and radius into synced entity data, which a client renderer
 * can read through length() and radius(). The server discards it after LIFE_TICKS. With no save
 * data, no physics and no picking, it neither persists nor interacts.
 */
package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.registry.DxDEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A short-lived visual beam: its length and radius are synced to the client, and it is
 * never saved.
 */
public class LonginusSmasherBeam extends Entity {

    /** Two seconds. */
    public static final int LIFE_TICKS = 40;

    private static final EntityDataAccessor<Float> LENGTH = SynchedEntityData.defineId(LonginusSmasherBeam.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(LonginusSmasherBeam.class, EntityDataSerializers.FLOAT);

    public LonginusSmasherBeam(EntityType<? extends LonginusSmasherBeam> type, Level level) {
        super(type, level);
        // The beam does not collide with anything.
        noPhysics = true;
    }

    /** Spawns a beam at {@code from}, rotated to point along {@code direction}. */
    public static LonginusSmasherBeam spawn(ServerLevel level, Vec3 from, Vec3 direction, float length, float radius) {
        LonginusSmasherBeam beam = new LonginusSmasherBeam(DxDEntities.LONGINUS_SMASHER_BEAM.get(), level);
        beam.setPos(from);
        // Radians to degrees.
        beam.setYRot((float) (Mth.atan2(-direction.x, direction.z) * 57.2957763671875));
        // Pitch is the arcsine of minus the y component, so straight up (0, 1, 0) gives -90
        // degrees. The clamp keeps a slightly over-long direction from producing NaN. The angles
        // only match the direction when it is normalised.
        beam.setXRot((float) (Math.asin(Mth.clamp(-direction.y, -1.0, 1.0)) * 57.2957763671875));
        // Both values are set before addFreshEntity, so the first sync to clients already carries
        // them.
        beam.getEntityData().set(LENGTH, length);
        beam.getEntityData().set(RADIUS, radius);
        level.addFreshEntity(beam);
        return beam;
    }

    public float length() {
        return entityData.get(LENGTH);
    }

    public float radius() {
        return entityData.get(RADIUS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Both default to zero until spawn sets them, so a beam built any other way has no length
        // or radius.
        builder.define(LENGTH, 0F);
        builder.define(RADIUS, 0F);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void tick() {
        super.tick();
        // The beam is removed on the server at tick 40, and clients drop it when that removal
        // syncs.
        if (!level().isClientSide() && tickCount >= LIFE_TICKS) discard();
    }

    @Override
    public boolean shouldBeSaved() {
        // It is never written to disk, so a beam alive when its chunk unloads does not return on
        // reload.
        return false;
    }

    @Override
    public boolean isPickable() {
        // It cannot be targeted by the crosshair, so players cannot hit or use it.
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Rendered out to 256 blocks.
        return distance < 256 * 256;
    }
}
