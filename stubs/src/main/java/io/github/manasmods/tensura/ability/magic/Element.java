// Stand-in: skeleton of io.github.manasmods.tensura.ability.magic.Element, filled with the members the mod calls.
package io.github.manasmods.tensura.ability.magic;

public class Element {
}
