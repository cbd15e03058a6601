// Stand-in for Minecraft's Gui: the in-game HUD; here only the chat it owns.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return this.chat;
    }
}
