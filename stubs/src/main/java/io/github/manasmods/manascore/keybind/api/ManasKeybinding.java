// Stand-in for ManasCore's ManasKeybinding: a key mapping known by its translation key; no input handling.
package io.github.manasmods.manascore.keybind.api;

import net.minecraft.client.KeyMapping;

public class ManasKeybinding extends KeyMapping {
    public final String translationKey;

    public ManasKeybinding(String translationKey) {
        super(translationKey, KeyMapping.UNBOUND, "tensura.category.keybinding");
        this.translationKey = translationKey;
    }
}
