package io.github.ralrolin.dxdtensura.client.devil;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The devil wings skeleton: a body with a right and a left wing, each with an
 * arm and four fingers. It has no cubes; the mesh is rigged onto it.
 */
public final class DevilWingsSkeleton
{
	/**
	 * Degrees a fully folded wing turns back.
	 */
	public static final float FOLD_BACK_DEGREES = 72.0F;
	/**
	 * Pixels a fully folded wing moves forward.
	 */
	public static final float FOLD_FORWARD_PX = 4.0F;
	/**
	 * Degrees a fully folded wing tilts up.
	 */
	public static final float FOLD_UPRIGHT_DEGREES = 10.0F;

	/**
	 * Z rotation in degrees of each finger when fully curled, right fingers
	 * 1-4 then left fingers 1-4 (mirrored).
	 */
	public static final float[] FINGER_CLOSE_DEGREES = {
			-80.12764F, -60.36484F, -45.682327F, -44.429436F, // right
			80.12764F, 60.36484F, 45.682327F, 44.429436F      // left: mirrored
	};

	private DevilWingsSkeleton()
	{
	}

	/**
	 * Builds the skeleton definition.
	 */
	public static LayerDefinition create()
	{
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The body stays at the origin with no rotation. DevilWingsModel copies the wearer's body
		// pose onto it each frame.
		PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
		// These rotations are in radians: -0.169449 is about -9.7 degrees of x, and 0.244346 is 14
		// degrees of y. The left wing negates the x offset and y rotation.
		PartDefinition bodyWingRight = body.addOrReplaceChild("wing_right", CubeListBuilder.create(), PartPose.offsetAndRotation(-1.6F, 9.0F, 2.3F, -0.169449F, 0.244346F, 0.0F));
		// The arm has a zero pose and is never posed by DevilWingsPose, so it only follows its
		// wing.
		bodyWingRight.addOrReplaceChild("arm_right", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
		// DevilWingsPose.apply looks the fingers up by these exact names, finger_<side>_<1-4>, so
		// renaming any of them breaks posing.
		bodyWingRight.addOrReplaceChild("finger_right_1", CubeListBuilder.create(), PartPose.offsetAndRotation(-16.066484F, -14.662045F, 0.0F, 0.0F, 0.0F, 0.0F));
		bodyWingRight.addOrReplaceChild("finger_right_2", CubeListBuilder.create(), PartPose.offsetAndRotation(-14.658952F, -10.915356F, 0.0F, 0.0F, 0.0F, 0.0F));
		bodyWingRight.addOrReplaceChild("finger_right_3", CubeListBuilder.create(), PartPose.offsetAndRotation(-11.587559F, -6.244483F, 0.0F, 0.0F, 0.0F, 0.0F));
		bodyWingRight.addOrReplaceChild("finger_right_4", CubeListBuilder.create(), PartPose.offsetAndRotation(-8.36911F, -1.049073F, -1.0E-6F, 0.0F, 0.0F, 0.0F));
		PartDefinition bodyWingLeft = body.addOrReplaceChild("wing_left", CubeListBuilder.create(), PartPose.offsetAndRotation(1.6F, 9.0F, 2.3F, -0.169449F, -0.244346F, 0.0F));
		bodyWingLeft.addOrReplaceChild("arm_left", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
		// These are the right fingers' offsets with x negated, matching the mirrored signs in
		// FINGER_CLOSE_DEGREES.
		bodyWingLeft.addOrReplaceChild("finger_left_1", CubeListBuilder.create(), PartPose.offsetAndRotation(16.066484F, -14.662045F, 0.0F, 0.0F, 0.0F, 0.0F));
		bodyWingLeft.addOrReplaceChild("finger_left_2", CubeListBuilder.create(), PartPose.offsetAndRotation(14.658952F, -10.915356F, 0.0F, 0.0F, 0.0F, 0.0F));
		bodyWingLeft.addOrReplaceChild("finger_left_3", CubeListBuilder.create(), PartPose.offsetAndRotation(11.587559F, -6.244483F, 0.0F, 0.0F, 0.0F, 0.0F));
		bodyWingLeft.addOrReplaceChild("finger_left_4", CubeListBuilder.create(), PartPose.offsetAndRotation(8.36911F, -1.049073F, -1.0E-6F, 0.0F, 0.0F, 0.0F));

		// There are no cubes, so this texture size has nothing to map.
		return LayerDefinition.create(mesh, 16, 16);
	}
}
