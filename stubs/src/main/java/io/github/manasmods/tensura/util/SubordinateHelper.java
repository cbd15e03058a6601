// Stand-in for Tensura's SubordinateHelper: owners of tamed/owned entities and who counts as an ally (owner ties or the game's own alliance, a shared team).
package io.github.manasmods.tensura.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;

import org.jetbrains.annotations.Nullable;

public final class SubordinateHelper {
    private SubordinateHelper() {
    }

    @Nullable
    public static LivingEntity getSubordinateOwner(Entity entity) {
        return entity instanceof OwnableEntity owned && owned.getOwner() instanceof LivingEntity owner ? owner : null;
    }

    /** The same entity, allied in the game's sense (a shared team), one owning the other, or both owned by the same owner. */
    public static boolean isAlly(Entity first, Entity second) {
        if (first == second || first.isAlliedTo(second)) return true;
        LivingEntity firstOwner = getSubordinateOwner(first);
        LivingEntity secondOwner = getSubordinateOwner(second);
        return firstOwner == second || secondOwner == first || (firstOwner != null && firstOwner == secondOwner);
    }
}
