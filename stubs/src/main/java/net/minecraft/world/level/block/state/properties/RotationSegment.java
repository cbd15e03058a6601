// Stand-in for Minecraft's RotationSegment: converts between degrees and the 16 rotation steps.
package net.minecraft.world.level.block.state.properties;

public class RotationSegment {
    public static int convertToSegment(float degrees) {
        return (int) Math.floor(degrees / 22.5F + 0.5F) & 15;
    }

    public static float convertToDegrees(int segment) {
        return segment * 22.5F;
    }
}
