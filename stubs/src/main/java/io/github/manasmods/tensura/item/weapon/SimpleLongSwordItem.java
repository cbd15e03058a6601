// Stand-in: skeleton of io.github.manasmods.tensura.item.weapon.SimpleLongSwordItem, filled with the members the mod calls.
package io.github.manasmods.tensura.item.weapon;

public class SimpleLongSwordItem {
}
