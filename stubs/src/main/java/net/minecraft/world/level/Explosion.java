// Stand-in for Minecraft's Explosion: the blast's parameters, plus the real line-of-sight exposure test.
package net.minecraft.world.level;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator calculator;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;

    /**
     * Vanilla's Explosion also takes block interaction, particles and sound and carries out the
     * blast; here the fields are only stored and nothing reads them.
     */
    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource,
                     @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.calculator = calculator == null ? new ExplosionDamageCalculator() : calculator;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.fire = fire;
    }

    // Share of sample points in the entity's box that see the centre without a block in between.
    public static float getSeenPercent(Vec3 centre, Entity entity) {
        // Vanilla returns 0 at once if any step below is negative; this stub has no such check.
        AABB box = entity.getBoundingBox();
        double sx = 1.0 / ((box.maxX - box.minX) * 2.0 + 1.0);
        double sy = 1.0 / ((box.maxY - box.minY) * 2.0 + 1.0);
        double sz = 1.0 / ((box.maxZ - box.minZ) * 2.0 + 1.0);
        double ox = (1.0 - Math.floor(1.0 / sx) * sx) / 2.0;
        double oz = (1.0 - Math.floor(1.0 / sz) * sz) / 2.0;
        int seen = 0, total = 0;
        for (double a = 0; a <= 1; a += sx)
            for (double b = 0; b <= 1; b += sy)
                for (double c = 0; c <= 1; c += sz) {
                    Vec3 p = new Vec3(box.minX + (box.maxX - box.minX) * a + ox, box.minY + (box.maxY - box.minY) * b,
                            box.minZ + (box.maxZ - box.minZ) * c + oz);
                    ClipContext ctx = new ClipContext(p, centre, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity);
                    if (entity.level().clip(ctx).getType() == HitResult.Type.MISS)
                        seen++;
                    total++;
                }
        return total == 0 ? 0 : (float) seen / total;
    }
}
