// Stand-in: skeleton of net.neoforged.neoforge.event.ServerChatEvent, filled with the members the mod calls.
package net.neoforged.neoforge.event;

public class ServerChatEvent {
}
