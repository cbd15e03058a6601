// Stand-in: skeleton of io.github.manasmods.tensura.entity.magic.barrier.RangedBarrierEntity, filled with the members the mod calls.
package io.github.manasmods.tensura.entity.magic.barrier;

public class RangedBarrierEntity {
}
