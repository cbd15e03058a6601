// Stand-in: skeleton of io.github.manasmods.tensura.race.template.EvolutionRequirement, filled with the members the mod calls.
package io.github.manasmods.tensura.race.template;

public class EvolutionRequirement {
}
