// Stand-in: skeleton of io.github.manasmods.tensura.registry.race.TensuraRaces, filled with the members the mod calls.
package io.github.manasmods.tensura.registry.race;

public class TensuraRaces {
}
