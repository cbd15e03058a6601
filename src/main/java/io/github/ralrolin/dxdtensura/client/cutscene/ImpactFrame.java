package io.github.ralrolin.dxdtensura.client.cutscene;

import io.github.ralrolin.dxdtensura.client.fx.ScreenPass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * The cutscene's impact frame: a post pass run after the level renders for a
 * requested number of ticks, fed the scene's near/far planes and a reach.
 */
public final class ImpactFrame
{
	private static final ScreenPass PASS = new ScreenPass(
			ResourceLocation.fromNamespaceAndPath("dxdtensura", "shaders/post/impact_frame.json"),
			"The cutscene's impact frame couldn't load; only its flash plays");

	/**
	 * Reach in blocks handed to the shader.
	 */
	static final float REACH = 6.0F;
	/**
	 * Near plane handed to the shader.
	 */
	private static final float NEAR = 0.05F;

	/**
	 * Long.MIN_VALUE means no frame is running. Every path that ends the frame sets it back to
	 * this value.
	 */
	private static long startedAt = Long.MIN_VALUE;
	private static int length;

	private ImpactFrame() {}

	/**
	 * Requests the frame for {@code ticks} game ticks; ignored without a level
	 * or when the pass couldn't load.
	 */
	public static void show(int ticks)
	{
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || !PASS.usable())
		{
			return;
		}
		startedAt = mc.level.getGameTime();
		length = ticks;
	}

	/**
	 * {@link RenderLevelStageEvent} hook: runs the pass after the level while
	 * the requested frame lasts, and ends it once it has run out.
	 */
	public static void onRenderLevel(RenderLevelStageEvent event)
	{
		// The pass runs only at AFTER_LEVEL, once per rendered frame, on top of the finished
		// level.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || startedAt == Long.MIN_VALUE)
		{
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null)
		{
			// With no level there is no game time to measure against, so the frame is dropped and
			// does not resume later.
			startedAt = Long.MIN_VALUE;
			return;
		}
		float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		// The partial tick lets the frame end between ticks. For example, started at 100 with
		// length 3, now 102 and partial 0.5 gives age 2.5, which still draws.
		float age = (float) (mc.level.getGameTime() - startedAt) + partial;
		if (age >= length || age < 0.0F) // < 0: the game time went backwards
		{
			startedAt = Long.MIN_VALUE;
			return;
		}
		PostChain chain = PASS.chain(mc);
		// A missing chain skips only this frame; the timing keeps running.
		if (chain == null)
		{
			return;
		}
		chain.setUniform("Near", NEAR);
		chain.setUniform("Far", mc.gameRenderer.getDepthFar());
		chain.setUniform("Reach", REACH);
		ScreenPass.process(mc, chain, partial);
	}

	/**
	 * Stops any running frame and closes the pass.
	 */
	public static void clear()
	{
		startedAt = Long.MIN_VALUE;
		PASS.close();
	}
}
