// Stand-in: skeleton of net.neoforged.neoforge.event.RegisterCommandsEvent, filled with the members the mod calls.
package net.neoforged.neoforge.event;

public class RegisterCommandsEvent {
}
