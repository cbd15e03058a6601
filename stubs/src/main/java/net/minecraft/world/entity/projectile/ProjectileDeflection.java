// Stand-in for Minecraft's ProjectileDeflection: how a hit turns a projectile away; NONE leaves it be.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, entity, random) -> {
    };

    void deflect(Projectile projectile, @Nullable Entity entity, RandomSource random);
}
