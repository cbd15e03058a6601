// Stand-in for Minecraft's AbstractArrow: an arrow-like projectile with a pickup rule; flies with drag and gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) return;
        HitResult hit = hitOnMove();
        if (hit.getType() != HitResult.Type.MISS) hitTargetOrDeflect(hit);
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        // Drag is always 0.99 here; Minecraft slows arrows in water by a stronger factor.
        setDeltaMovement(motion.scale(0.99));
        applyGravity();
        setPos(next);
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity owner = getOwner();
        int damage = (int) Math.ceil(Math.max(getDeltaMovement().length() * baseDamage, 0.0));
        // When the hit deals no damage the arrow flies on unchanged; Minecraft turns it back at a
        // tenth of its speed.
        if (result.getEntity().hurt(damageSources().arrow(this, owner != null ? owner : this), damage)) discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation());
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putBoolean("inGround", inGround);
        tag.putDouble("damage", baseDamage);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        pickup = Pickup.values()[Math.max(0, Math.min(2, tag.getByte("pickup")))];
        inGround = tag.getBoolean("inGround");
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
