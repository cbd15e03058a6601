// Stand-in: skeleton of net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent, filled with the members the mod calls.
package net.neoforged.neoforge.client.event;

public class CalculatePlayerTurnEvent {
}
