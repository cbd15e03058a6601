// Stand-in for Minecraft's KeyMapping: a named binding to a key code with a held/released state.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    public static final int UNBOUND = -1;

    public final String name;
    public final String category;
    private final int key;
    private boolean down;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public boolean isUnbound() {
        return this.key == UNBOUND;
    }

    public boolean isDown() {
        return this.down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /** The bound key's name: printable key codes are their character, others "key.N". */
    public Component getTranslatedKeyMessage() {
        if (this.key > 32 && this.key < 127) {
            return Component.literal(String.valueOf((char) this.key));
        }
        return Component.translatable("key." + this.key);
    }
}
