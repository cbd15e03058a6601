// Stand-in: skeleton of net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent, filled with the members the mod calls.
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent {
}
