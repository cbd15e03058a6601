package io.github.ralrolin.dxdtensura.client.juggernaut;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Chest plate posing for the Juggernaut.
 */
public final class JuggernautPose {
	/** How wide each plate yawns when open, in degrees. */
	static final float CHEST_OPEN_YAW = 75.0f;

	private JuggernautPose() {}

	/** Yaws the two plates apart from their initial pose by the open fraction. */
	public static void chest(ModelPart body, float open) {
		// Open values outside 0..1 are held to the fully shut or fully open pose.
		float o = Mth.clamp(open, 0.0f, 1.0f);
		plate(body.getChild("crimson_chest_jaw_right"), 1.0f, o);
		plate(body.getChild("crimson_chest_jaw_left"), -1.0f, o);
	}

	private static void plate(ModelPart plate, float side, float open) {
		// At open 0.5 each plate turns 37.5 degrees, the right one by positive yaw and the left by
		// negative.
		plate.yRot = plate.getInitialPose().yRot + side * open * CHEST_OPEN_YAW * Mth.DEG_TO_RAD;
	}
}
