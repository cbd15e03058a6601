// Stand-in: skeleton of io.github.manasmods.manascore.race.api.RaceEvents, filled with the members the mod calls.
package io.github.manasmods.manascore.race.api;

public class RaceEvents {
}
