// Stand-in: skeleton of io.github.manasmods.tensura.entity.human.CloneEntity, filled with the members the mod calls.
package io.github.manasmods.tensura.entity.human;

public class CloneEntity {
}
