// Stand-in: skeleton of io.github.manasmods.tensura.ability.skill.Skill, filled with the members the mod calls.
package io.github.manasmods.tensura.ability.skill;

public class Skill {
}
