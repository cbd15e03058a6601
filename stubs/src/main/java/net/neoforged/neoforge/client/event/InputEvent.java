// Stand-in: skeleton of net.neoforged.neoforge.client.event.InputEvent, filled with the members the mod calls.
package net.neoforged.neoforge.client.event;

public class InputEvent {
}
