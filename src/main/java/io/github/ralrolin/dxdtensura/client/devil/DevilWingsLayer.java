package io.github.ralrolin.dxdtensura.client.devil;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.race.DevilClass;
import io.github.ralrolin.dxdtensura.race.DevilMath;
import io.github.ralrolin.dxdtensura.race.Devils;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * A devil's wings on the player: the {@link DevilWingsModel} mesh, posed by
 * {@link DevilClientState} and drawn once per wing pair of the devil's class.
 */
public final class DevilWingsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>
{
	/**
	 * One model per layer; its parts are rewritten every frame, so layers never share a pose.
	 */
	private final DevilWingsModel model = new DevilWingsModel();

	public DevilWingsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent)
	{
		super(parent);
	}

	public static void onAddLayers(EntityRenderersEvent.AddLayers event)
	{
		for (PlayerSkin.Model skin : event.getSkins())
		{
			// One layer per player-renderer skin model. Renderers of other types are skipped.
			if (event.getSkin(skin) instanceof PlayerRenderer renderer)
			{
				renderer.addLayer(new DevilWingsLayer(renderer));
			}
		}
	}

	@Override
	public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
			AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
			float partialTick, float ageInTicks, float netHeadYaw, float headPitch)
	{
		// angles() must run every frame, ahead of the drawn() check: it records the opening and
		// closing that drawn() and the fold read back.
		float[] angles = DevilClientState.angles(player, partialTick);
		if (angles == null || !DevilClientState.drawn(player))
		{
			return;
		}
		// A player who is no devil class (yet) gets the low-class pair.
		this.model.render(getParentModel(), poseStack, buffers, packedLight, angles,
				DevilMath.pairs(Devils.classOf(player).orElse(DevilClass.LOW)));
	}
}
