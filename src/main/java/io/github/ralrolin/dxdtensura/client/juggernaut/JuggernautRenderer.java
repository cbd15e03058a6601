package io.github.ralrolin.dxdtensura.client.juggernaut;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.ralrolin.dxdtensura.client.mesh.MeshDrawer;
import io.github.ralrolin.dxdtensura.client.mesh.MeshPass;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the Juggernaut, as its mesh or as its part tree, holds its textures,
 * and draws its arm for the first-person hand. No geometry lives here.
 */
public final class JuggernautRenderer {
	/** The crimson body texture. */
	public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
			"textures/entity/juggernaut.png");
	/** The lit pixels of the part tree. */
	public static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
			"textures/entity/juggernaut_glow.png");
	/** The body texture on the mesh's UV layout. */
	public static final ResourceLocation MESH_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
			"textures/entity/juggernaut_mesh.png");
	/** The Albion glow of the part tree's wings. */
	public static final ResourceLocation ALBION_GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
			"textures/entity/juggernaut_glow_albion.png");
	/** The Albion shell over the mesh's UV layout. */
	public static final ResourceLocation ALBION_MESH_TEXTURE = ResourceLocation.fromNamespaceAndPath("dxdtensura",
			"textures/entity/juggernaut_mesh_albion.png");
	/** Inflation of the dark outline shell. */
	static final float OUTLINE_WIDTH = 0.22f;

	/** Model units to render scale: the bbmodel is drawn at double size. */
	private static final float HALF = 0.5f;

	/** Yaw added to the right arm to turn it onto the first-person hand axis. */
	static final float FIRST_PERSON_TWIST = (float) Math.PI / 2f;

	/** Every other root part, hidden so only the right arm draws in first
	 * person. */
	private static final String[] NOT_THE_RIGHT_ARM = {"head", "body",
		"left_arm", "right_leg", "left_leg"};

	static final float WING_FLARE_BOOST = 1.0f;

	/** The wing pivots. */
	private static final String[] WINGS = {"wing_left", "wing_right"};

	/** Every root part but the body. */
	private static final String[] NOT_THE_BODY = {"head", "right_arm",
		"left_arm", "right_leg", "left_leg"};

	private JuggernautRenderer() {}

	/** One frame of the Juggernaut: the mesh through its rig on a mesh model,
	 * the part tree otherwise. */
	public static void render(JuggernautModel model, PoseStack poseStack,
			net.minecraft.client.renderer.MultiBufferSource buffers,
			int packedLight, int packedOverlay, float ageInTicks) {
		render(model, poseStack, buffers, packedLight, packedOverlay,
			ageInTicks, 0.0f);
	}

	/** As above, with the core drawn lit at {@code coreGlow} brightness,
	 * capped at 1. */
	public static void render(JuggernautModel model, PoseStack poseStack,
			net.minecraft.client.renderer.MultiBufferSource buffers,
			int packedLight, int packedOverlay, float ageInTicks,
			float coreGlow) {
		render(model, poseStack, buffers, packedLight, packedOverlay,
			ageInTicks, coreGlow, 1.0f);
	}

	/** As above, the emissive layers riding at {@code gemGlow} of their
	 * brightness. */
	public static void render(JuggernautModel model, PoseStack poseStack,
			net.minecraft.client.renderer.MultiBufferSource buffers,
			int packedLight, int packedOverlay, float ageInTicks,
			float coreGlow, float gemGlow) {
		render(model, poseStack, buffers, packedLight, packedOverlay,
			ageInTicks, coreGlow, gemGlow, false, 0.0f);
	}

	/**
	 * The pose pushed here is popped on every path. On the mesh path the core is drawn inside the
	 * mesh draw, so this returns before the part-tree core code.
	 */
	public static void render(JuggernautModel model, PoseStack poseStack,
			net.minecraft.client.renderer.MultiBufferSource buffers,
			int packedLight, int packedOverlay, float ageInTicks,
			float coreGlow, float gemGlow, boolean albion, float wingFlare) {
		poseStack.pushPose();
		// Undoes the DETAIL doubling of positions.
		poseStack.scale(HALF, HALF, HALF);
		if (model.mesh()) {
			draw(model, model.rig(), poseStack,
				(pass, blue) -> buffers.getBuffer(
					renderType(pass, blue.booleanValue())),
				packedLight, packedOverlay, ageInTicks, coreGlow, gemGlow,
				albion, wingFlare);
			poseStack.popPose();
			return;
		}
		// The flare counts only on Albion and is held to 0..1.
		float flare = albion ? Mth.clamp(wingFlare, 0.0f, 1.0f) : 0.0f;
		if (flare > 0.0f) {
			// Split as on the mesh: the wings draw apart with the Albion glow.
			ModelPart body = model.body();
			// The wings are restored in finally, so a failing draw cannot leave them hidden.
			boolean[] shown = hideWings(body);
			try {
				draw(model.root(), poseStack, buffers, packedLight, packedOverlay,
					ageInTicks, gemGlow, GLOW_TEXTURE);
			} finally {
				showWings(body, shown);
			}
			// When the body is hidden its wings would not draw as children, so they are skipped
			// here too.
			if (body.visible) {
				poseStack.pushPose();
				// Each wing is drawn outside its tree, so the root and body transforms are applied
				// by hand first.
				model.root().translateAndRotate(poseStack);
				body.translateAndRotate(poseStack);
				for (int i = 0; i < WINGS.length; i++) {
					// A wing that was already hidden stays undrawn.
					if (!shown[i]) {
						continue;
					}
					ModelPart wing = body.getChild(WINGS[i]);
					// The red glow fades as the blue rises. At gemGlow 1 and flare 0.5, red is 0.5
					// and blue 1.0.
					draw(wing, poseStack, buffers, packedLight, packedOverlay,
						ageInTicks, gemGlow * (1.0f - flare), GLOW_TEXTURE);
					glow(wing, poseStack, buffers, ageInTicks, blueGlow(gemGlow,
						flare), ALBION_GLOW_TEXTURE);
				}
				poseStack.popPose();
			}
		} else {
			draw(model.root(), poseStack, buffers, packedLight, packedOverlay,
				ageInTicks, gemGlow);
		}
		if (coreGlow > 0.0f) {
			// The core drawn lit twice, in the body's space.
			model.body().translateAndRotate(poseStack);
			float bright = Math.min(1.0f, coreGlow);
			ModelPart core = model.core();
			for (int pass = 0; pass < 2; pass++) {
				// Two stacked passes brighten the additive core.
				core.render(poseStack, buffers.getBuffer(RenderType.eyes(
					GLOW_TEXTURE)), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
					net.minecraft.util.FastColor.ARGB32.colorFromFloat(1.0f,
						bright, bright, bright));
			}
		}
		poseStack.popPose();
	}

	/** The shared idle strength of every emissive layer. */
	static float glow(float ageInTicks) {
		// Swings between 0.6 and 1.0, with a period of 8 pi, about 25 ticks.
		return 0.8f + 0.2f * Mth.sin(ageInTicks * 0.25f);
	}

	/**
	 * The render type of each mesh pass: the body cutout without culling, the
	 * outline cutout with culling, glow and core the unlit emissive type. The
	 * Albion layout draws its own texture.
	 */
	static RenderType renderType(JuggernautPass pass) {
		return renderType(pass, false);
	}

	/**
	 * The flag swaps the texture for every pass, emissive ones included.
	 */
	static RenderType renderType(JuggernautPass pass, boolean blue) {
		net.minecraft.resources.ResourceLocation texture = blue
				? ALBION_MESH_TEXTURE : MESH_TEXTURE;
		return switch (pass) {
			case BODY -> net.minecraft.client.renderer.RenderType
				.entityCutoutNoCull(texture);
			case OUTLINE -> net.minecraft.client.renderer.RenderType
				.entityCutout(texture);
			case GLOW, CORE -> net.minecraft.client.renderer.RenderType
				.eyes(texture);
		};
	}

	/**
	 * The mesh, drawn through buffers the caller supplies per pass, the flag
	 * asking for the Albion texture.
	 */
	static void draw(JuggernautModel model, @Nullable MeshRig rig,
			PoseStack poseStack,
			java.util.function.BiFunction<JuggernautPass, Boolean, VertexConsumer> buffers,
			int packedLight, int packedOverlay, float ageInTicks,
			float coreGlow, float gemGlow, boolean albion, float wingFlare) {
		// With no rig nothing draws, the core included.
		if (rig == null) {
			return;
		}
		java.util.function.Function<JuggernautPass, VertexConsumer> red =
			pass -> buffers.apply(pass, false);
		// With the Albion flare, the model draws without its wings, then the
		// wings draw alone with the Albion body texture and the blue glow.
		float flare = albion ? Mth.clamp(wingFlare, 0.0f, 1.0f) : 0.0f;
		if (flare <= 0.0f) {
			draw(model, rig, poseStack, red, packedLight, packedOverlay,
				ageInTicks, coreGlow, gemGlow);
			return;
		}
		ModelPart body = model.body();
		boolean[] shown = hideWings(body);
		try {
			draw(model, rig, poseStack, red, packedLight, packedOverlay,
				ageInTicks, coreGlow, gemGlow);
		} finally {
			showWings(body, shown);
		}
		// If both wings were already hidden there is nothing to draw in Albion.
		if (!shown[0] && !shown[1]) {
			return;
		}
		List<ModelPart> hidden = new ArrayList<>();
		for (String name : NOT_THE_BODY) {
			hidden.add(model.root().getChild(name));
		}
		// Membership is tested by reference.
		Set<ModelPart> wingParts =
			Collections.newSetFromMap(new IdentityHashMap<>());
		for (String name : WINGS) {
			body.getChild(name).getAllParts().forEach(wingParts::add);
		}
		// Everything under the body outside the wing subtrees is hidden. The body itself stays
		// visible, so its wing children still draw.
		body.getAllParts().filter(p -> p != body && !wingParts.contains(p))
			.forEach(hidden::add);
		// The count records how many parts were hidden, so the finally restores only those.
		boolean[] saved = new boolean[hidden.size()];
		boolean skipped = body.skipDraw;
		int count = 0;
		try {
			while (count < hidden.size()) {
				saved[count] = hidden.get(count).visible;
				hidden.get(count).visible = false;
				count++;
			}
			// Keeps the body's own geometry from drawing a second time while its children draw.
			body.skipDraw = true;
			draw(model, rig, poseStack,
				pass -> buffers.apply(pass, pass == JuggernautPass.BODY),
				packedLight, packedOverlay, ageInTicks, 0.0f,
				gemGlow * (1.0f - flare));
			// The Albion glow, on the emissive buffer with the Albion texture.
			glow(rig, poseStack, buffers.apply(JuggernautPass.GLOW, true),
				ageInTicks, blueGlow(gemGlow, flare));
		} finally {
			body.skipDraw = skipped;
			for (int i = 0; i < count; i++) {
				hidden.get(i).visible = saved[i];
			}
		}
	}

	/** The Albion wings' glow strength: the gem glow scaled by the flare, doubled. */
	private static float blueGlow(float gemGlow, float flare) {
		// At gemGlow 1, flare 0.5 gives 1.0 and full flare gives 2.0, which is two full-bright
		// passes.
		return gemGlow * flare * 2.0f;
	}

	private static boolean[] hideWings(ModelPart body) {
		boolean[] shown = new boolean[WINGS.length];
		for (int i = 0; i < WINGS.length; i++) {
			ModelPart wing = body.getChild(WINGS[i]);
			shown[i] = wing.visible;
			wing.visible = false;
		}
		return shown;
	}

	private static void showWings(ModelPart body, boolean[] shown) {
		for (int i = 0; i < WINGS.length; i++) {
			body.getChild(WINGS[i]).visible = shown[i];
		}
	}

	/** As below, at full gem glow. */
	static void draw(JuggernautModel model, @Nullable MeshRig rig,
			PoseStack poseStack,
			java.util.function.Function<JuggernautPass, VertexConsumer> buffers,
			int packedLight, int packedOverlay, float ageInTicks,
			float coreGlow) {
		draw(model, rig, poseStack, buffers, packedLight, packedOverlay,
			ageInTicks, coreGlow, 1.0f);
	}

	/** The mesh body and outline, its glow scaled by {@code gemGlow}, and the
	 * lit core when {@code coreGlow} is positive. */
	static void draw(JuggernautModel model, @Nullable MeshRig rig,
			PoseStack poseStack,
			java.util.function.Function<JuggernautPass, VertexConsumer> buffers,
			int packedLight, int packedOverlay, float ageInTicks,
			float coreGlow, float gemGlow) {
		if (rig == null) {
			return;
		}
		MeshDrawer.draw(rig, poseStack, buffers.apply(JuggernautPass.BODY),
			MeshPass.SOLID, packedLight, packedOverlay, -1);
		MeshDrawer.drawOutline(rig, poseStack,
			buffers.apply(JuggernautPass.OUTLINE), OUTLINE_WIDTH, packedLight,
			packedOverlay);
		glow(rig, poseStack, buffers.apply(JuggernautPass.GLOW), ageInTicks,
			gemGlow);
		if (coreGlow > 0.0f) {
			drawCore(model, rig, poseStack,
				buffers.apply(JuggernautPass.CORE), Math.min(1.0f, coreGlow));
		}
	}

	/** The emissive passes: one full-bright pass per whole unit of strength,
	 * and a dimmer one for the rest. */
	private static void glow(MeshRig rig, PoseStack poseStack,
			VertexConsumer buffer, float ageInTicks, float gemGlow) {
		// A strength of 1.6 draws one pass at 1.0 and one at 0.6. A strength of zero or less draws
		// nothing.
		float left = glow(ageInTicks) * gemGlow;
		while (left > 0.0f) {
			float pass = Math.min(1.0f, left);
			MeshDrawer.draw(rig, poseStack, buffer, MeshPass.LIGHT, LightTexture.FULL_BRIGHT,
				OverlayTexture.NO_OVERLAY,
				net.minecraft.util.FastColor.ARGB32.colorFromFloat(1.0f, pass,
					pass, pass));
			left -= 1.0f;
		}
	}

	/** The core alone, drawn lit: every part not leading to the gem is hidden
	 * for the draw. */
	private static void drawCore(JuggernautModel model, MeshRig rig,
			PoseStack poseStack, VertexConsumer buffer, float bright) {
		ModelPart body = model.body();
		ModelPart core = model.core();
		List<ModelPart> hidden = new ArrayList<>();
		for (String name : NOT_THE_BODY) {
			hidden.add(model.root().getChild(name));
		}
		// Hides every part under the body whose subtree lacks the core. The core and its ancestors
		// stay visible.
		body.getAllParts().filter(p -> p != body
			&& p.getAllParts().noneMatch(q -> q == core)).forEach(hidden::add);
		// The count records how many parts were hidden, so the finally restores only those.
		boolean[] saved = new boolean[hidden.size()];
		int count = 0;
		try {
			while (count < hidden.size()) {
				saved[count] = hidden.get(count).visible;
				hidden.get(count).visible = false;
				count++;
			}
			// Two passes, as the part tree draws its core.
			int colour = net.minecraft.util.FastColor.ARGB32
				.colorFromFloat(1.0f, bright, bright, bright);
			for (int pass = 0; pass < 2; pass++) {
				MeshDrawer.draw(rig, poseStack, buffer, MeshPass.LIGHT, LightTexture.FULL_BRIGHT,
					OverlayTexture.NO_OVERLAY, colour);
			}
		} finally {
			for (int i = 0; i < count; i++) {
				hidden.get(i).visible = saved[i];
			}
		}
	}

	/**
	 * The mesh drawn as the right arm alone: the arm takes the posed arm's
	 * pose, turned onto the first-person hand axis, and every other root part
	 * is hidden for the draw.
	 */
	static void drawRightArm(JuggernautModel model, @Nullable MeshRig rig,
			ModelPart posedRightArm, PoseStack poseStack,
			java.util.function.Function<JuggernautPass, VertexConsumer> buffers,
			int packedLight, float ageInTicks) {
		// The copy doubles the positions and shows the arm.
		JuggernautModel.copy(model.rightArm(), posedRightArm);
		// A quarter turn.
		model.rightArm().yRot += FIRST_PERSON_TWIST;
		boolean[] saved = new boolean[NOT_THE_RIGHT_ARM.length];
		int count = 0;
		try {
			while (count < NOT_THE_RIGHT_ARM.length) {
				ModelPart part = model.root().getChild(NOT_THE_RIGHT_ARM[count]);
				saved[count] = part.visible;
				part.visible = false;
				count++;
			}
			// coreGlow 0 keeps the core out of the hand.
			draw(model, rig, poseStack, buffers, packedLight,
				OverlayTexture.NO_OVERLAY, ageInTicks, 0.0f);
		} finally {
			for (int i = 0; i < count; i++) {
				model.root().getChild(NOT_THE_RIGHT_ARM[i]).visible = saved[i];
			}
		}
	}

	/** The right arm alone for the first-person hand, at the same scale as the
	 * full draw. */
	public static void renderRightArm(JuggernautModel model, ModelPart posedRightArm,
			PoseStack poseStack,
			net.minecraft.client.renderer.MultiBufferSource buffers,
			int packedLight, float ageInTicks) {
		poseStack.pushPose();
		poseStack.scale(HALF, HALF, HALF);
		if (model.mesh()) {
			drawRightArm(model, model.rig(), posedRightArm, poseStack,
				pass -> buffers.getBuffer(renderType(pass)),
				packedLight, ageInTicks);
			poseStack.popPose();
			return;
		}
		ModelPart arm = model.rightArm();
		JuggernautModel.copy(arm, posedRightArm);
		// The part-tree arm gets no twist and glows at full gem strength.
		draw(arm, poseStack, buffers, packedLight, OverlayTexture.NO_OVERLAY, ageInTicks, 1.0f);
		poseStack.popPose();
	}

	private static void draw(ModelPart part, PoseStack poseStack, MultiBufferSource buffers,
			int packedLight, int packedOverlay, float ageInTicks, float gemGlow) {
		draw(part, poseStack, buffers, packedLight, packedOverlay, ageInTicks, gemGlow, GLOW_TEXTURE);
	}

	private static void draw(ModelPart part, PoseStack poseStack, MultiBufferSource buffers,
			int packedLight, int packedOverlay, float ageInTicks, float gemGlow,
			ResourceLocation glowTexture) {
		// Drawn without backface culling.
		part.render(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)),
			packedLight, packedOverlay);
		glow(part, poseStack, buffers, ageInTicks, gemGlow, glowTexture);
	}

	/** @see #glow(MeshRig, PoseStack, VertexConsumer, float, float) */
	private static void glow(ModelPart part, PoseStack poseStack, MultiBufferSource buffers,
			float ageInTicks, float gemGlow, ResourceLocation glowTexture) {
		float left = glow(ageInTicks) * gemGlow;
		while (left > 0.0f) {
			float pass = Math.min(1.0f, left);
			part.render(poseStack, buffers.getBuffer(RenderType.eyes(glowTexture)),
				LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
				net.minecraft.util.FastColor.ARGB32.colorFromFloat(1.0f, pass, pass, pass));
			left -= 1.0f;
		}
	}
}
