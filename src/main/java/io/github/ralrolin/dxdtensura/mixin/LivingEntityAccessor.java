/*
 * Exposes LivingEntity's lastHurt field through a generated getter and setter. Callers cast a
 * living entity to this interface to use them.
 */
package io.github.ralrolin.dxdtensura.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read and write access to {@code LivingEntity.lastHurt}.
 */
@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {

    @Accessor("lastHurt")
    float dxdtensura$lastHurt();

    @Accessor("lastHurt")
    void dxdtensura$setLastHurt(float lastHurt);

}
