// Stand-in: skeleton of net.minecraft.world.BossEvent, filled with the members the mod calls.
package net.minecraft.world;

public class BossEvent {
}
