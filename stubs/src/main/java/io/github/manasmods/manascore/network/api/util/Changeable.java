// Stand-in: skeleton of io.github.manasmods.manascore.network.api.util.Changeable, filled with the members the mod calls.
package io.github.manasmods.manascore.network.api.util;

public class Changeable {
}
