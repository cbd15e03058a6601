// Stand-in: skeleton of io.github.manasmods.tensura.ability.skill.resist.ResistSkill, filled with the members the mod calls.
package io.github.manasmods.tensura.ability.skill.resist;

public class ResistSkill {
}
