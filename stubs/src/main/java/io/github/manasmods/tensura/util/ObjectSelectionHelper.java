// Stand-in for Tensura's ObjectSelectionHelper: the living entity along the user's line of sight.
package io.github.manasmods.tensura.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ObjectSelectionHelper {
    private ObjectSelectionHelper() {
    }

    /** The nearest living entity whose box the look ray crosses within range. */
    @Nullable
    public static LivingEntity getTargetingEntity(LivingEntity user, double range, boolean includeAllies) {
        Vec3 eye = user.getEyePosition();
        Vec3 end = eye.add(user.getLookAngle().scale(range));
        AABB area = user.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0);
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : user.level().getEntitiesOfClass(LivingEntity.class, area)) {
            if (candidate == user || (!includeAllies && SubordinateHelper.isAlly(user, candidate))) continue;
            var hit = candidate.getBoundingBox().clip(eye, end);
            if (hit.isEmpty()) continue;
            double distance = eye.distanceToSqr(hit.get());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }
}
