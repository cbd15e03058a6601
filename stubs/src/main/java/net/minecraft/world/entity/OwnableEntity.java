// Stand-in for Minecraft's OwnableEntity: an entity with an owner UUID.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();

    Level level();

    @Nullable
    default LivingEntity getOwner() {
        UUID owner = getOwnerUUID();
        if (owner == null) return null;
        return level().getPlayerByUUID(owner);
    }
}
