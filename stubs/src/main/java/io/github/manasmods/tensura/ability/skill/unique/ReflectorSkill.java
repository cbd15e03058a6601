// Stand-in: skeleton of io.github.manasmods.tensura.ability.skill.unique.ReflectorSkill, filled with the members the mod calls.
package io.github.manasmods.tensura.ability.skill.unique;

public class ReflectorSkill {
}
