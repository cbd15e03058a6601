// Stand-in: skeleton of io.github.manasmods.tensura.storage.Alignment, filled with the members the mod calls.
package io.github.manasmods.tensura.storage;

public class Alignment {
}
