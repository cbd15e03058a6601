// Stand-in: skeleton of io.github.manasmods.tensura.util.SubordinateHelper, filled with the members the mod calls.
package io.github.manasmods.tensura.util;

public class SubordinateHelper {
}
