// Stand-in: skeleton of net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent, filled with the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingEntityUseItemEvent {
}
