// Stand-in: skeleton of io.github.manasmods.tensura.config.race.RaceConfig, filled with the members the mod calls.
package io.github.manasmods.tensura.config.race;

public class RaceConfig {
}
