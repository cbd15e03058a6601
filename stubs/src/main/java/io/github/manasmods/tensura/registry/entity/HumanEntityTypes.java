// Stand-in: skeleton of io.github.manasmods.tensura.registry.entity.HumanEntityTypes, filled with the members the mod calls.
package io.github.manasmods.tensura.registry.entity;

public class HumanEntityTypes {
}
