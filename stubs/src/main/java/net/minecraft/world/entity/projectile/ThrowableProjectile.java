// Stand-in for Minecraft's ThrowableProjectile: thrown from a shooter, slowed by drag and pulled by gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        setOwner(shooter);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = hitOnMove();
        if (hit.getType() != HitResult.Type.MISS) hitTargetOrDeflect(hit);
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        // Drag stays 0.99 even in water, where Minecraft uses 0.8.
        setDeltaMovement(motion.scale(0.99));
        applyGravity();
        setPos(next);
    }
}
