// Stand-in: skeleton of io.github.manasmods.tensura.race.template.DefaultRace, filled with the members the mod calls.
package io.github.manasmods.tensura.race.template;

public class DefaultRace {
}
