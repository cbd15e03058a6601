package io.github.ralrolin.dxdtensura.client.juggernaut;

import net.minecraft.util.Mth;

/**
 * Walk cycle for the juggernaut: {@link #at} returns the leg, arm, body, head and
 * tail values for one frame; {@link #footfalls} counts how many steps land in an
 * interval of limb position.
 */
public final class JuggernautWalk {

  /** Phase advance in radians per unit of limb position (one footfall per pi rad). */
  public static final float CADENCE = 0.39972f;
  /** Peak leg swing while walking. */
  public static final float LEG_SWING = 1.0f;
  /** Peak leg swing while sprinting. */
  public static final float SPRINT_LEG_SWING = 1.3f;
  /** Resting downward pitch of both arms. */
  public static final float ARM_HANG = 0.25f;
  /** Peak arm swing, opposite to the legs. */
  public static final float ARM_SWING = 0.3f;
  /** Peak body roll, in radians. */
  public static final float ROLL = 0.06981317f;
  /** Peak head nod, in radians. */
  public static final float HEAD_BOB = 0.034906585f;
  /** Tail sway multiplier while walking and at full sprint. */
  public static final float TAIL_WALK = 1.0f;
  /**
   * Reached only at full speed while sprinting; slower gaits interpolate toward it from TAIL_WALK.
   */
  public static final float TAIL_SPRINT = 1.6f;

  /**
   * The posed limbs for one frame.
   *
   * @param bodyRoll body lean about the spine
   * @param headBob downward nod of the head over each step
   * @param tailSway tail swing multiplier
   */
  public record Walk(
      float rightLegPitch,
      float leftLegPitch,
      float rightArmPitch,
      float leftArmPitch,
      float bodyRoll,
      float headBob,
      float tailSway
  ) {}

  private JuggernautWalk() {
  }

  /**
   * The walk cycle at a given limb phase and gait magnitude. {@code limbSpeed}
   * is clamped to {@code [0, 1]}; at zero the legs, arm swing, roll and nod are
   * all zero.
   */
  public static Walk at(float limbPos, float limbSpeed, boolean sprinting) {
    float speed = Mth.clamp(limbSpeed, 0.0f, 1.0f);
    // One footfall per pi rad means about pi / 0.39972 ≈ 7.86 units of limb position per step.
    float phase = limbPos * CADENCE;
    float cos = Mth.cos(phase);
    float sin = Mth.sin(phase);
    // Right leg and left arm swing with cos, and the opposite limbs swing with -cos. Tail sway
    // lerps by speed, e.g. sprinting at 0.5 gives 1.0 + 0.6 × 0.5 = 1.3, and it stays 1.0 without
    // sprint.
    float legSwing = (sprinting ? SPRINT_LEG_SWING : LEG_SWING) * speed;
    float arm = ARM_SWING * speed;
    return new Walk(
        legSwing * cos,
        -legSwing * cos,
        -ARM_HANG - arm * cos,
        -ARM_HANG + arm * cos,
        ROLL * speed * sin,
        // A one-sided dip per step.
        HEAD_BOB * speed * sin * sin,
        TAIL_WALK + ((sprinting ? TAIL_SPRINT : TAIL_WALK) - TAIL_WALK) * speed);
  }

  /**
   * Footfalls in the limb-position interval {@code (fromPos, toPos]}: one per pi
   * radians of phase. Zero unless the position advanced.
   */
  public static int footfalls(float fromPos, float toPos) {
    // Backward or zero motion yields 0, never a negative count.
    if (toPos <= fromPos) {
      return 0;
    }
    // The 1e-6 nudge keeps a position that lands exactly on a beat from being lost to float error.
    // For example, 0 to 7.86 counts 1, because the end is inclusive.
    double beats = toPos * CADENCE / Math.PI;
    double prev = fromPos * CADENCE / Math.PI;
    return (int) (Math.floor(beats + 1.0E-6) - Math.floor(prev + 1.0E-6));
  }
}
