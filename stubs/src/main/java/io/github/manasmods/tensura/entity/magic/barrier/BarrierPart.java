// Stand-in for Tensura's BarrierPart: one piece of a larger barrier, pointing back at it.
package io.github.manasmods.tensura.entity.magic.barrier;

import net.minecraft.world.entity.Entity;

public class BarrierPart extends Entity {
    private final BarrierEntity barrier;

    public BarrierPart(BarrierEntity barrier) {
        super(barrier.getType(), barrier.level());
        this.barrier = barrier;
    }

    public BarrierEntity getBarrier() {
        return barrier;
    }
}
