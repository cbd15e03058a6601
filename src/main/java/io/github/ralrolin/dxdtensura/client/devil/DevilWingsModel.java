package io.github.ralrolin.dxdtensura.client.devil;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.mesh.MeshDrawer;
import io.github.ralrolin.dxdtensura.client.mesh.MeshLibrary;
import io.github.ralrolin.dxdtensura.client.mesh.MeshPass;
import io.github.ralrolin.dxdtensura.client.mesh.MeshRig;
import io.github.ralrolin.dxdtensura.race.DevilMath;

import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The devil-wings mesh model. The geometry is loaded by {@link MeshLibrary}
 * and rigged onto the {@link DevilWingsSkeleton} tree, whose body follows the
 * wearer's body; animation poses the skeleton (see {@link DevilWingsPose}).
 */
public final class DevilWingsModel
{
	/**
	 * The mesh id.
	 */
	public static final ResourceLocation MESH = id("devil_wings");
	/**
	 * The mesh texture.
	 */
	public static final ResourceLocation TEXTURE = id("textures/entity/devil_wings_mesh.png");

	/**
	 * Outline width handed to {@link MeshDrawer#drawOutline}.
	 */
	static final float OUTLINE_WIDTH = 0.2F;

	/**
	 * Baked once per model instance. Its parts are rewritten every frame by copyFrom and
	 * DevilWingsPose.apply.
	 */
	private final ModelPart root = DevilWingsSkeleton.create().bakeRoot();
	/**
	 * The rig, or {@code null} until the mesh is available.
	 */
	@Nullable
	private MeshRig rig;

	private static ResourceLocation id(String path)
	{
		return ResourceLocation.fromNamespaceAndPath("dxdtensura", path);
	}

	/**
	 * Draws the wings once per racial pair, each posed for its pair, with an
	 * outline.
	 */
	public void render(PlayerModel<?> player, PoseStack poseStack, MultiBufferSource bufferSource,
			int packedLight, float[] angles, List<DevilMath.WingPair> pairs)
	{
		// Follow the wearer's current body pose.
		ModelPart body = this.root.getChild("body");
		// Copied before posing, so each wing sits relative to where the body is this frame.
		body.copyFrom(player.body);

		// The previous rig goes in and the result replaces it. Null means the mesh isn't
		// available, and nothing is drawn this frame.
		this.rig = MeshLibrary.rig(this.rig, this.root, MESH);
		if (this.rig == null)
		{
			return;
		}
		int overlay = OverlayTexture.NO_OVERLAY;
		for (DevilMath.WingPair pair : pairs)
		{
			// apply resets every part to its initial pose, so one pair's pose never adds onto the
			// previous pair's. An empty pair list draws nothing.
			DevilWingsPose.apply(this.root, angles, pair);
			MeshDrawer.draw(this.rig, poseStack, bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)),
					MeshPass.SOLID, packedLight, overlay, 0xFFFFFFFF);
			// The outline uses entityCutout, while the solid pass uses the no-cull variant. Both
			// pass no overlay and the same light.
			MeshDrawer.drawOutline(this.rig, poseStack, bufferSource.getBuffer(RenderType.entityCutout(TEXTURE)),
					OUTLINE_WIDTH, packedLight, overlay);
		}
	}
}
