// Stand-in: skeleton of io.github.manasmods.tensura.menu.ReincarnationMenu, filled with the members the mod calls.
package io.github.manasmods.tensura.menu;

public class ReincarnationMenu {
}
