// Stand-in: skeleton of net.minecraft.world.entity.HumanoidArm, filled with the members the mod calls.
package net.minecraft.world.entity;

public class HumanoidArm {
}
