// Stand-in: skeleton of io.github.manasmods.tensura.storage.ability.IAbility, filled with the members the mod calls.
package io.github.manasmods.tensura.storage.ability;

public class IAbility {
}
