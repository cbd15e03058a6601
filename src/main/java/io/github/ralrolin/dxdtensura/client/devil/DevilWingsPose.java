package io.github.ralrolin.dxdtensura.client.devil;

import io.github.ralrolin.dxdtensura.race.DevilMath;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * The devil-wings pose solver, kept apart from the renderers and the model
 * tree.
 *
 * <p>The animation is driven by {@code spread} (0 folded, 1 deployed): folded
 * wings are turned back and up against the body
 * ({@link DevilWingsSkeleton#FOLD_BACK_DEGREES} /
 * {@link DevilWingsSkeleton#FOLD_UPRIGHT_DEGREES} /
 * {@link DevilWingsSkeleton#FOLD_FORWARD_PX}) with their fingers curled by
 * {@link DevilWingsSkeleton#FINGER_CLOSE_DEGREES}.
 */
public final class DevilWingsPose
{
	/**
	 * Ticks to fully open.
	 */
	public static final float OPEN_TICKS = 8.0F;
	/**
	 * Ticks to fully fold shut.
	 */
	public static final float CLOSE_TICKS = 8.0F;
	/**
	 * Degrees of opening beat at the start of deployment.
	 */
	public static final float FLAP_DEGREES = 25.0F;
	/**
	 * Degrees of steady flight beat swing.
	 */
	public static final float BEAT_DEGREES = 6.0F;
	/**
	 * Ticks per steady flight beat cycle.
	 */
	public static final float BEAT_PERIOD_TICKS = 30.0F;

	/**
	 * The two sides, indexed 0 right / 1 left.
	 */
	private static final String[] SIDES = {"right", "left"};
	/**
	 * Fingers per wing.
	 */
	private static final int SPIKES = 4;

	private DevilWingsPose()
	{
	}

	/**
	 * The per-frame pose values: [0] the wing fold (0 open, 1 folded), [1] the
	 * finger curl (same as the fold), [2] the wing beat in degrees: the
	 * {@link #FLAP_DEGREES} opening beat at the start of deployment, the
	 * {@link #BEAT_DEGREES} flight sway once open, and zero otherwise.
	 *
	 * @param openTicks ticks since deployment began; pass a large value when
	 *                  already fully open so the opening beat never replays
	 * @param flying    whether the wearer is flying
	 * @param age       the wearer's render age, for the flight sway phase
	 */
	public static float[] angles(float spread, float openTicks, boolean flying, float age)
	{
		// Fold is the inverse of the clamped spread, so any spread outside 0..1 still gives a fold
		// in 0..1.
		float fold = 1.0F - Mth.clamp(spread, 0.0F, 1.0F);
		float flap;
		if (openTicks < OPEN_TICKS)
		{
			// This is a half sine over OPEN_TICKS: 0 at tick 0, the full 25 degrees at tick 4, and
			// back to 0 at tick 8. Negative ticks give 0.
			flap = FLAP_DEGREES * Mth.sin(Mth.PI * Math.max(0.0F, openTicks) / OPEN_TICKS);
		}
		else if (flying)
		{
			// The sway fades out as the wings fold.
			flap = BEAT_DEGREES * Mth.sin(age * Mth.TWO_PI / BEAT_PERIOD_TICKS) * (1.0F - fold);
		}
		else
		{
			flap = 0.0F;
		}
		return new float[]{fold, fold, flap};
	}

	/**
	 * The spread for ticks since deployment began: 0 folded, 1 deployed,
	 * eased over {@link #OPEN_TICKS}.
	 */
	public static float spread(float openTicks)
	{
		// For example, 2 ticks gives t = 0.25, so the spread is 0.0625 * 2.5 = 0.15625. At 4 ticks
		// the spread is 0.5.
		return smooth(openTicks / OPEN_TICKS);
	}

	/**
	 * The spread while the wings put away fold shut: 1 eased down to 0 over
	 * {@link #CLOSE_TICKS}.
	 *
	 * @param closedTicks ticks since the wings were put away
	 */
	public static float folding(float closedTicks)
	{
		return 1.0F - smooth(closedTicks / CLOSE_TICKS);
	}

	/**
	 * Whether the closing fold is still playing {@code closedTicks} after the
	 * wings were put away.
	 */
	public static boolean stillFolding(float closedTicks)
	{
		// Negative ticks, when the game time went backwards, count as not folding.
		return closedTicks >= 0.0F && closedTicks < CLOSE_TICKS;
	}

	/**
	 * Whether the wings are hidden: by armour, dragon form, light wings or
	 * invisibility.
	 */
	public static boolean hidden(boolean armour, boolean inDragon, boolean lightWings, boolean invisible)
	{
		return armour || inDragon || lightWings || invisible;
	}

	/**
	 * Writes one frame of pose onto the devil-wings model tree. Each wing and
	 * finger is reset to its initial pose first, then folded, beaten, placed
	 * and scaled for {@code pair}; each finger curls by its
	 * {@link DevilWingsSkeleton#FINGER_CLOSE_DEGREES} value times the curl.
	 *
	 * @param root   the tree from {@link DevilWingsSkeleton#create}
	 * @param angles output of {@link #angles}
	 * @param pair   which racial pair this instance poses
	 */
	public static void apply(ModelPart root, float[] angles, DevilMath.WingPair pair)
	{
		ModelPart body = root.getChild("body");
		float fold = angles[0];
		float curl = angles[1];
		float flap = (float) Math.toRadians(angles[2]);
		float foldBack = (float) Math.toRadians(DevilWingsSkeleton.FOLD_BACK_DEGREES) * fold;
		float foldUp = (float) Math.toRadians(DevilWingsSkeleton.FOLD_UPRIGHT_DEGREES) * fold;
		float drop = (float) Math.toRadians(pair.dropDegrees());
		// Side 0 is right with sign +1, and side 1 is left with every rotation mirrored.
		for (int side = 0; side < SIDES.length; side++)
		{
			// Mirror the rotations for the left wing.
			float sign = side == 0 ? 1.0F : -1.0F;
			ModelPart wing = body.getChild("wing_" + SIDES[side]);
			// Each part is reset first because everything below uses += or -=. Without the reset,
			// rotations would pile up across frames and pairs.
			wing.loadPose(wing.getInitialPose());
			wing.xRot += foldUp;
			wing.yRot += sign * (foldBack + flap);
			wing.zRot -= sign * drop;
			wing.y -= pair.rise();
			// A fully folded wing sits 4 px lower in z than pair.back(). At fold 0.5 it is 2 px
			// lower.
			wing.z += pair.back() - DevilWingsSkeleton.FOLD_FORWARD_PX * fold;
			wing.xScale = pair.scale();
			// Only the height is flattened. Width and depth keep the pair's plain scale.
			wing.yScale = pair.scale() * pair.flat();
			wing.zScale = pair.scale();
			for (int k = 0; k < SPIKES; k++)
			{
				ModelPart spike = wing.getChild("finger_" + SIDES[side] + "_" + (k + 1));
				spike.loadPose(spike.getInitialPose());
				// The index is side * 4 + k: right fingers use entries 0-3 and left fingers use
				// entries 4-7. This relies on SPIKES matching the table's layout.
				spike.zRot += (float) Math.toRadians(DevilWingsSkeleton.FINGER_CLOSE_DEGREES[side * SPIKES + k]) * curl;
			}
		}
	}

	/**
	 * The smoothstep {@code t*t*(3-2t)} on a clamped input.
	 */
	private static float smooth(float t)
	{
		float c = Mth.clamp(t, 0.0F, 1.0F);
		return c * c * (3.0F - 2.0F * c);
	}
}
