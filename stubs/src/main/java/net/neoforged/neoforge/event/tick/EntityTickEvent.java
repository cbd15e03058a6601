// Stand-in: skeleton of net.neoforged.neoforge.event.tick.EntityTickEvent, filled with the members the mod calls.
package net.neoforged.neoforge.event.tick;

public class EntityTickEvent {
}
