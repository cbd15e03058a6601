// Stand-in: skeleton of io.github.manasmods.tensura.entity.magic.barrier.BarrierEntity, filled with the members the mod calls.
package io.github.manasmods.tensura.entity.magic.barrier;

public class BarrierEntity {
}
