// Stand-in: skeleton of net.minecraft.world.entity.ai.goal.Goal, filled with the members the mod calls.
package net.minecraft.world.entity.ai.goal;

public class Goal {
}
