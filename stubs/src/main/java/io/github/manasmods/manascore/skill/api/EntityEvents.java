// Stand-in: skeleton of io.github.manasmods.manascore.skill.api.EntityEvents, filled with the members the mod calls.
package io.github.manasmods.manascore.skill.api;

public class EntityEvents {
}
