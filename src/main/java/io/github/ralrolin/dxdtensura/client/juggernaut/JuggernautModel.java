package io.github.ralrolin.dxdtensura.client.juggernaut;

import io.github.ralrolin.dxdtensura.client.mesh.MeshLibrary;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The Juggernaut model whichever way it is drawn, plus the few things each
 * renderer needs from it. */
public final class JuggernautModel {
	/** The layer of the part tree. */
	public static final net.minecraft.client.model.geom.ModelLayerLocation LAYER = new net.minecraft.client.model.geom.ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("dxdtensura", "juggernaut"), "main");
	/** The layer of the skeleton the mesh rig is built on. */
	public static final net.minecraft.client.model.geom.ModelLayerLocation MESH_LAYER = new net.minecraft.client.model.geom.ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("dxdtensura", "juggernaut"), "mesh");
	/**
	 * The mesh MeshLibrary builds the rig from.
	 */
	public static final ResourceLocation MESH = ResourceLocation.fromNamespaceAndPath("dxdtensura", "juggernaut");
	/**
	 * Factor from vanilla player positions to this model's units. A pivot at y = 12 lands at 24,
	 * and the renderer's HALF scale brings it back to 12.
	 */
	static final float DETAIL = 2.0F;
	/** Most the head may pitch up. */
	static final float MAX_LOOK_UP = (float) (Math.PI / 36);

	/** Arms on each wing. */
	private static final int ARMS_PER_SIDE = 4;

	private final ModelPart root;
	private final ModelPart head;
	private final ModelPart body;
	private final ModelPart rightArm;
	private final ModelPart leftArm;
	private final ModelPart rightLeg;
	private final ModelPart leftLeg;
	/** Every wing arm, right side first. */
	private final List<ModelPart> wingArms = new ArrayList<>();
	/** The tail segments from the base out to the tip. */
	private final List<ModelPart> tail = new ArrayList<>();
	/**
	 * Picks mesh or part-tree drawing, and is the only thing that turns on the pitch clamps in
	 * limits().
	 */
	private final boolean mesh;
	@Nullable
	private MeshRig rig;
	/**
	 * Tail sway multiplier from the last walk(). It stays 1 until walk() runs and is read by
	 * animate().
	 */
	private float tailScale = 1.0F;

	/** Idle pose reach, in radians, and how much the roar multiplies the tail sway. */
	static final float ROAR_FLARE = 0.61086524F;
	static final float ROAR_FAN = 0.13962634F;
	static final float ROAR_CLAW_RAISE = 0.5235988F;
	static final float ROAR_CLAW_SPREAD = 0.61086524F;
	static final float ROAR_HEAD_THRUST = 0.20943952F;
	static final float ROAR_TAIL_LASH = 2.0F;
	static final float STRETCH_RAISE = 0.5235988F;
	static final float STRETCH_FAN = 0.17453292F;
	static final float BREATH_RAISE = 0.034906585F;
	static final float BREATH_CLAW = 0.034906585F;
	static final float MAX_HEAD_YAW = 0.87266463F;

	/**
	 * Every named child must be present in the tree.
	 */
	public JuggernautModel(ModelPart root, boolean mesh) {
		this.root = root;
		this.mesh = mesh;
		this.head = root.getChild("head");
		this.body = root.getChild("body");
		this.rightArm = root.getChild("right_arm");
		this.leftArm = root.getChild("left_arm");
		this.rightLeg = root.getChild("right_leg");
		this.leftLeg = root.getChild("left_leg");
		for (String side : new String[] {"right", "left"}) {
			ModelPart wing = body.getChild("wing_" + side);
			// Fills right arms 1 to 4, then left arms 1 to 4. Index k < ARMS_PER_SIDE means the
			// right wing, and idle() and animate() rely on that.
			for (int n = 1; n <= ARMS_PER_SIDE; n++)
				this.wingArms.add(wing.getChild("wing_arm_" + n + "_" + side));
		}
		ModelPart segment = body.getChild("tail");
		// Each segment hangs off the previous one. The chain stops at the first missing index, so
		// a tree with no crimson_tail_0 gives an empty tail.
		for (int i = 0; segment.hasChild("crimson_tail_" + i); i++) {
			segment = segment.getChild("crimson_tail_" + i);
			this.tail.add(segment);
		}
	}

	/** The part tree layer. */
	public static net.minecraft.client.model.geom.builders.LayerDefinition createLayer() {
		return JuggernautGeometry.create();
	}

	/** The skeleton the mesh is skinned to. */
	public static net.minecraft.client.model.geom.builders.LayerDefinition createMeshLayer() {
		return JuggernautSkeleton.create();
	}

	public boolean mesh() {
		return this.mesh;
	}

	/**
	 * The mesh rig, built against this tree. Null when none could be built.
	 */
	@Nullable
	public MeshRig rig() {
		// Hands the previous rig back to the library. Whatever it returns, null included, replaces
		// the cached rig.
		this.rig = MeshLibrary.rig(this.rig, this.root, MESH);
		return this.rig;
	}

	/** The root of the part tree. */
	public ModelPart root() {
		return this.root;
	}

	/** The right arm, drawn alone for the first-person hand. */
	public ModelPart rightArm() {
		return this.rightArm;
	}

	/** The torso, the parent of every wing and tail. */
	public ModelPart body() {
		return this.body;
	}

	/** The gem core. */
	public ModelPart core() {
		return this.body.getChild("gem_core");
	}

	/**
	 * Sits the part pivots on the vanilla player's, doubled for our detail.
	 */
	public void copyFrom(net.minecraft.client.model.PlayerModel<?> player) {
		copy(this.head, player.head);
		// Head and body pitch are clamped as soon as both are copied.
		copy(this.body, player.body);
		limits();
		copy(this.rightArm, player.rightArm);
		copy(this.leftArm, player.leftArm);
		copy(this.rightLeg, player.rightLeg);
		copy(this.leftLeg, player.leftLeg);
	}

	/** Clamps head and body pitch on the mesh model. */
	private void limits() {
		if (!this.mesh)
			return;
		// The head may not pitch up past its limit, and the spine may not bow.
		this.head.xRot = Math.max(this.head.xRot, -MAX_LOOK_UP);
		this.body.xRot = 0;
	}

	/**
	 * Lays a walk cycle over the current pose.
	 */
	public void walk(JuggernautWalk.Walk walk) {
		this.rightLeg.xRot += walk.rightLegPitch();
		this.leftLeg.xRot += walk.leftLegPitch();
		this.rightArm.xRot += walk.rightArmPitch();
		this.leftArm.xRot += walk.leftArmPitch();
		this.body.zRot += walk.bodyRoll();
		this.head.xRot += walk.headBob();
		// Replaces the tail multiplier rather than adding to it.
		this.tailScale = walk.tailSway();
		// The head bob may have pushed pitch past the limit again.
		limits();
	}

	/**
	 * Lays the idle roar, stretch and breath over the current pose: the wings
	 * lifting and fanning, both arms raised and spread, the head thrust and
	 * shaken, and the tail lashing.
	 */
	public void idle(JuggernautIdle.Idle idle) {
		float lift = ROAR_FLARE * idle.roar()
				+ STRETCH_RAISE * idle.stretch()
				+ BREATH_RAISE * idle.breath();
		float fan = ROAR_FAN * idle.roar() + STRETCH_FAN * idle.stretch();
		for (int k = 0; k < this.wingArms.size(); k++) {
			float side = k < ARMS_PER_SIDE ? 1.0F : -1.0F;
			// For k % 4 = 0..3 this gives -1.5, -0.5, 0.5, 1.5, so the fan opens evenly about the
			// middle of each wing. The side sign mirrors the left wing.
			float spread = (k % ARMS_PER_SIDE) - 1.5F;
			ModelPart arm = this.wingArms.get(k);
			arm.zRot -= side * lift;
			arm.yRot += side * fan * spread;
		}
		this.rightArm.xRot -= ROAR_CLAW_RAISE * idle.roar()
				+ BREATH_CLAW * idle.breath();
		this.leftArm.xRot -= ROAR_CLAW_RAISE * idle.roar()
				+ BREATH_CLAW * idle.breath();
		this.rightArm.zRot += ROAR_CLAW_SPREAD * idle.roar();
		// Opposite signs spread the two arms apart.
		this.leftArm.zRot -= ROAR_CLAW_SPREAD * idle.roar();
		this.head.xRot += ROAR_HEAD_THRUST * idle.roar();
		// The shake adds to the head yaw, held within the larger of the usual
		// reach and the current turn.
		float bound = Math.max(MAX_HEAD_YAW, Math.abs(this.head.yRot));
		this.head.yRot = net.minecraft.util.Mth.clamp(this.head.yRot + idle.shake(), -bound, bound);
		// At full roar the lash is 3, tripling each segment's sway away from its rest yaw. This
		// scales whatever offset is there, so run it after animate() has reset the tail this
		// frame, or the offset compounds.
		float lash = 1.0F + ROAR_TAIL_LASH * idle.roar();
		for (ModelPart segment : this.tail) {
			float rest = segment.getInitialPose().yRot;
			segment.yRot = rest + (segment.yRot - rest) * lash;
		}
		// The head thrust added pitch, so the clamp is applied again.
		limits();
	}

	/** Copies a part's rotation and its position scaled by the detail, and shows it. */
	static void copy(ModelPart to, ModelPart from) {
		to.xRot = from.xRot;
		to.yRot = from.yRot;
		to.zRot = from.zRot;
		// Only positions scale by DETAIL; rotations carry over unchanged.
		to.x = from.x * DETAIL;
		to.y = from.y * DETAIL;
		to.z = from.z * DETAIL;
		// Copying always shows the part, undoing any earlier hide.
		to.visible = true;
	}

	/**
	 * Poses the wings, tail and chest plates for this frame from their
	 * initial poses.
	 *
	 * @param lashArm index of the wing arm thrown out, or one matching no arm
	 * @param lash    how far the lashed arm is thrown
	 */
	public void animate(float ageInTicks, float chestOpen, int lashArm, float lash) {
		// Sets wings and tail absolutely from their initial poses, so nothing carries over between
		// frames. idle() adds on top, so it must come after this.
		for (int k = 0; k < this.wingArms.size(); k++) {
			ModelPart arm = this.wingArms.get(k);
			float side = k < ARMS_PER_SIDE ? 1.0F : -1.0F;
			arm.zRot = arm.getInitialPose().zRot
					+ side * JuggernautAnim.wingSway(ageInTicks, k);
			arm.yRot = arm.getInitialPose().yRot
					+ (k == lashArm ? side * lash : 0.0F);
		}
		for (int i = 0; i < this.tail.size(); i++)
			this.tail.get(i).yRot = this.tail.get(i).getInitialPose().yRot
					+ JuggernautAnim.tailSway(ageInTicks, i) * this.tailScale;
		JuggernautPose.chest(this.body, chestOpen);
	}
}
