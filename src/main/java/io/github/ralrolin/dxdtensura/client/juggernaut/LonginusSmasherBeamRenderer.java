/*
 * Draws a beam entity as untextured octagonal tubes in the lightning render type. The tubes are
 * rotated to the beam's yaw and pitch and run from z 0 to the beam's length, with short rings
 * drifting along them. strength(age) scales both radius and brightness: it ramps up over 3 ticks
 * and then fades to zero by age 40, after which render draws nothing.
 */
package io.github.ralrolin.dxdtensura.client.juggernaut;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import io.github.ralrolin.dxdtensura.entity.LonginusSmasherBeam;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Draws the Longinus smasher beam with raw geometry: layered additive tubes plus
 * rings drifting along the beam, flaring in and then fading out.
 */
public class LonginusSmasherBeamRenderer extends EntityRenderer<LonginusSmasherBeam> {
  /**
   * Each side emits two quads, which is 8 vertices per side and 64 per tube.
   */
  private static final int SIDES = 8;
  // Layers as {radius scale, red, green, blue, brightness}.
  private static final float[][] TUBES = {
      {0.30f, 1.0f, 1.0f, 1.0f, 0.60f},
      {0.65f, 0.35f, 1.0f, 0.45f, 0.30f},
      {1.0f, 0.15f, 0.85f, 0.25f, 0.12f},
  };
  // Short rings travel along the beam over time.
  private static final float RING_SPACING = 6.0f;
  /**
   * The rings are 1.25 times the outermost tube layer's radius, so they stand proud of the shell.
   */
  private static final float RING_SCALE = 1.25f;
  /**
   * At 0.9 units per tick and a spacing of 6, the ring pattern repeats every 6/0.9, or about 6.67
   * ticks.
   */
  private static final float RING_DRIFT = 0.9f;
  private static final float RING_LENGTH = 0.6f;
  /**
   * This is the rise time in ticks before the fade starts.
   */
  private static final int FLARE_TICKS = 3;

  public LonginusSmasherBeamRenderer(EntityRendererProvider.Context context) {
    super(context);
  }

  @Override
  public boolean shouldRender(LonginusSmasherBeam beam, Frustum frustum, double x, double y, double z) {
    // Frustum culling is skipped, so a long beam is drawn even when the entity's own box is
    // off-screen.
    return true;
  }

  @Override
  public void render(LonginusSmasherBeam beam, float yaw, float partialTick, PoseStack stack,
                     MultiBufferSource buffers, int packedLight) {
    float length = beam.length();
    float age = beam.tickCount + partialTick;
    float strength = strength(age);
    if (length <= 0.0f || strength <= 0.0f) {
      return;
    }
    stack.pushPose();
    // The yaw is applied before the pitch, so local +z follows the beam's facing.
    stack.mulPose(Axis.YP.rotationDegrees(-beam.getYRot()));
    stack.mulPose(Axis.XP.rotationDegrees(beam.getXRot()));

    Matrix4f pose = stack.last().pose();
    VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());
    // At full strength the base radius equals the beam radius; near zero it approaches half of it.
    // It also pulses by 4%; for example, strength 0.5 gives 0.75 times the radius before the
    // pulse.
    float base = beam.radius() * (0.5f + 0.5f * strength) * (1.0f + 0.04f * Mth.sin(age * 2.1f));
    for (float[] tube : TUBES) {
      tube(consumer, pose, 0.0f, length, base * tube[0], tube[1], tube[2], tube[3],
          tube[4] * strength);
    }
    // The phase stays in [0, 6). At age 10 it is 9 % 6 = 3, so rings start at 3, 9, 15 and so on,
    // while they still fit before length - 0.6.
    float phase = (age * RING_DRIFT) % RING_SPACING;
    for (float start = phase; start < length - RING_LENGTH; start += RING_SPACING) {
      tube(consumer, pose, start, start + RING_LENGTH, base * RING_SCALE, 0.6f, 1.0f, 0.7f,
          0.25f * strength);
    }

    stack.popPose();
  }

  /**
   * Worked values: age 1.5 gives 0.5, age 3 gives 1, age 21.5 gives 0.5 and age 40 gives 0. The
   * max guards against a negative age.
   */
  static float strength(float age) {
    if (age < FLARE_TICKS) {
      return Math.max(0.0f, age / FLARE_TICKS);
    }
    // Fades linearly to zero over 37 ticks after the flare.
    return Mth.clamp(1.0f - (age - FLARE_TICKS) / 37.0f, 0.0f, 1.0f);
  }

  // Octagonal shell along z from start to end, with both faces of each side drawn.
  private static void tube(VertexConsumer consumer, Matrix4f pose, float start, float end,
                           float radius, float r, float g, float b, float alpha) {
    // Brightness is folded into the RGB and alpha is fixed at 1, so a dimmer layer adds less light
    // instead of becoming translucent.
    float cr = r * alpha;
    float cg = g * alpha;
    float cb = b * alpha;
    for (int side = 0; side < SIDES; side++) {
      float a0 = Mth.TWO_PI * side / SIDES;
      float a1 = Mth.TWO_PI * (side + 1) / SIDES;
      float x0 = Mth.cos(a0) * radius;
      float y0 = Mth.sin(a0) * radius;
      float x1 = Mth.cos(a1) * radius;
      float y1 = Mth.sin(a1) * radius;
      // This quad runs start to end, and the next four vertices repeat it in reverse winding, so
      // the side shows from both inside and outside.
      consumer.addVertex(pose, x0, y0, start).setColor(cr, cg, cb, 1.0f);
      consumer.addVertex(pose, x1, y1, start).setColor(cr, cg, cb, 1.0f);
      consumer.addVertex(pose, x1, y1, end).setColor(cr, cg, cb, 1.0f);
      consumer.addVertex(pose, x0, y0, end).setColor(cr, cg, cb, 1.0f);
      consumer.addVertex(pose, x0, y0, end).setColor(cr, cg, cb, 1.0f);
      consumer.addVertex(pose, x1, y1, end).setColor(cr, cg, cb, 1.0f);
      consumer.addVertex(pose, x1, y1, start).setColor(cr, cg, cb, 1.0f);
      consumer.addVertex(pose, x0, y0, start).setColor(cr, cg, cb, 1.0f);
    }
  }

  @Override
  public ResourceLocation getTextureLocation(LonginusSmasherBeam beam) {
    // The geometry uses no texture; the blocks atlas only fills the required return.
    return TextureAtlas.LOCATION_BLOCKS;
  }
}
