// Stand-in for Tensura's key bindings: the three ability-slot activation keys.
package io.github.manasmods.tensura.client;

import io.github.manasmods.manascore.keybind.api.ManasKeybinding;

public final class TensuraKeybinds {
    public static final ManasKeybinding ACTIVATE_SLOT_1 = new ManasKeybinding("tensura.keybinding.activate_slot_1");
    public static final ManasKeybinding ACTIVATE_SLOT_2 = new ManasKeybinding("tensura.keybinding.activate_slot_2");
    public static final ManasKeybinding ACTIVATE_SLOT_3 = new ManasKeybinding("tensura.keybinding.activate_slot_3");

    private TensuraKeybinds() {
    }
}
