// Stand-in: skeleton of io.github.manasmods.tensura.item.TensuraToolTiers, filled with the members the mod calls.
package io.github.manasmods.tensura.item;

public class TensuraToolTiers {
}
