// Stand-in for Minecraft's Pose: the body posture an entity's dimensions are asked for.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    CROUCHING,
    DYING
}
