// Stand-in: skeleton of io.github.manasmods.tensura.registry.skill.ResistanceSkills, filled with the members the mod calls.
package io.github.manasmods.tensura.registry.skill;

public class ResistanceSkills {
}
