// Stand-in: skeleton of io.github.manasmods.tensura.storage.ep.ExistenceStorage, filled with the members the mod calls.
package io.github.manasmods.tensura.storage.ep;

public class ExistenceStorage {
}
