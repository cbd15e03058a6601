// Stand-in: skeleton of net.neoforged.neoforge.event.server.ServerStartedEvent, filled with the members the mod calls.
package net.neoforged.neoforge.event.server;

public class ServerStartedEvent {
}
