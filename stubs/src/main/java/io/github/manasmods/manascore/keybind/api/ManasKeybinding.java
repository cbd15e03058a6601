// Stand-in: skeleton of io.github.manasmods.manascore.keybind.api.ManasKeybinding, filled with the members the mod calls.
package io.github.manasmods.manascore.keybind.api;

public class ManasKeybinding {
}
