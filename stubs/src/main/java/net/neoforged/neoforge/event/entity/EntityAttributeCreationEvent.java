// Stand-in: skeleton of net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent, filled with the members the mod calls.
package net.neoforged.neoforge.event.entity;

public class EntityAttributeCreationEvent {
}
