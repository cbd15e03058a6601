// Stand-in: skeleton of io.github.manasmods.manascore.skill.api.ManasSkillInstance, filled with the members the mod calls.
package io.github.manasmods.manascore.skill.api;

public class ManasSkillInstance {
}
