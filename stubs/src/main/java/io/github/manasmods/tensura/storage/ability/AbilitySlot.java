// Stand-in: skeleton of io.github.manasmods.tensura.storage.ability.AbilitySlot, filled with the members the mod calls.
package io.github.manasmods.tensura.storage.ability;

public class AbilitySlot {
}
