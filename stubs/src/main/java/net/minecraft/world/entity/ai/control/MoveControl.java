// Stand-in: skeleton of net.minecraft.world.entity.ai.control.MoveControl, filled with the members the mod calls.
package net.minecraft.world.entity.ai.control;

public class MoveControl {
}
