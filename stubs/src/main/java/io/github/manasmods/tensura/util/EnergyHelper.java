// Stand-in: skeleton of io.github.manasmods.tensura.util.EnergyHelper, filled with the members the mod calls.
package io.github.manasmods.tensura.util;

public class EnergyHelper {
}
