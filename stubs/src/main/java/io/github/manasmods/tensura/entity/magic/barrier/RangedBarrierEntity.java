// Stand-in for Tensura's RangedBarrierEntity: a dome-shaped barrier placed around its owner.
package io.github.manasmods.tensura.entity.magic.barrier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class RangedBarrierEntity extends BarrierEntity {
    private static final EntityType<RangedBarrierEntity> TYPE = EntityType.Builder
            .<RangedBarrierEntity>of(RangedBarrierEntity::new, MobCategory.MISC).sized(5.0F, 5.0F).build("ranged_barrier");

    public RangedBarrierEntity(EntityType<? extends RangedBarrierEntity> type, Level level) {
        super(type, level);
    }

    public RangedBarrierEntity(Level level, LivingEntity owner) {
        this(TYPE, level);
        setOwner(owner);
    }
}
