// Stand-in: skeleton of io.github.manasmods.tensura.race.TensuraRace, filled with the members the mod calls.
package io.github.manasmods.tensura.race;

public class TensuraRace {
}
