// Stand-in: skeleton of io.github.manasmods.tensura.ability.TensuraSkill, filled with the members the mod calls.
package io.github.manasmods.tensura.ability;

public class TensuraSkill {
}
