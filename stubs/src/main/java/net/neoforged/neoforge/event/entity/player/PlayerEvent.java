// Stand-in: skeleton of net.neoforged.neoforge.event.entity.player.PlayerEvent, filled with the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class PlayerEvent {
}
