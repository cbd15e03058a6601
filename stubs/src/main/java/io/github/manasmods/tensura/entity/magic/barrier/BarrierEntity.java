// Stand-in for Tensura's BarrierEntity: an owned barrier with its own health; broken (discarded) at 0.
package io.github.manasmods.tensura.entity.magic.barrier;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BarrierEntity extends Entity {
    private float health;
    @Nullable
    private LivingEntity owner;

    public BarrierEntity(EntityType<? extends BarrierEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    @Nullable
    public LivingEntity getOwner() {
        return owner;
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || amount <= 0) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }
}
