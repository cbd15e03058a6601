package io.github.ralrolin.dxdtensura.client.wings;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Pose math for the divine wings. {@link #apply} drives the part tree that
 * the mesh is bound to.
 *
 * <p>The panel close angles live on the {@link DivineWingsSkeleton} and are
 * multiplied by the fold value.</p>
 */
public final class DivineWingsPose {
    /**
     * Index 0 is the right wing with sign +1. This order must match the rows of the skeleton's
     * close-angle table.
     */
    private static final String[] SIDES = { "right", "left" };
    /**
     * Must equal the number of panel parts per wing and the row length of the close-angle table.
     */
    private static final int PANELS = 4;

    private DivineWingsPose() {
    }

    /** Gentle wing sway while not flying, in degrees. */
    private static final float SWAY_DEGREES = 2.0f;
    private static final float SWAY_PERIOD_TICKS = 200f;

    /** Broader wing beat while flying, in degrees. */
    private static final float BEAT_DEGREES = 5.0f;
    private static final float BEAT_PERIOD_TICKS = 40f;

    /** Panels are fully withdrawn once the fold passes this point. */
    private static final float PANELS_GONE_AT = 0.9f;

    /**
     * The wings shrink away once the fold passes this point, following a
     * smoothstep over the rest of the fold.
     */
    private static final float SHRINK_FROM = 0.4f;

    /** The halo's shimmer: ±8% over a 60-tick period. */
    private static final float SHIMMER = 0.08f;
    private static final float SHIMMER_PERIOD_TICKS = 60f;

    /**
     * Apply the pose to all parts of the divine-wings tree.
     *
     * @param root  the baked wings model root
     * @param state the fold / stance state driving the pose
     */
    public static void apply(ModelPart root, WingsState state) {
        var body = root.getChild("body");

        // Wing beat while flying, gentle sway otherwise.
        float beatRad = (float) Math.toRadians(
                state.flying()
                ? BEAT_DEGREES * Mth.sin(state.ageTicks() * (2f * (float) Math.PI) / BEAT_PERIOD_TICKS)
                : SWAY_DEGREES * Mth.sin(state.ageTicks() * (2f * (float) Math.PI) / SWAY_PERIOD_TICKS)
        );

        float foldRad = (float) Math.toRadians(DivineWingsSkeleton.FOLD_BACK_DEGREES) * state.fold();

        for (int side = 0; side < SIDES.length; side++) {
            float sideSign = side == 0 ? 1f : -1f;
            var wing = body.getChild("wing_" + SIDES[side]);
            // The yaw is rebuilt from the initial pose on every call, so it never accumulates. The
            // left wing turns the opposite way.
            wing.yRot = wing.getInitialPose().yRot + sideSign * (foldRad + beatRad);

            // The wing geometry shrinks away over the last 60% of the fold.
            float scale = wingScale(state.fold());
            wing.xScale = scale;
            wing.yScale = scale;
            wing.zScale = scale;

            for (int index = 0; index < PANELS; index++) {
                var panel = wing.getChild("panel_" + SIDES[side] + "_" + index);
                // At fold 1, right panel 3 closes by about 103 degrees past its rest roll; at fold
                // 0.5 it closes by half that.
                panel.zRot = panel.getInitialPose().zRot
                        + (float) Math.toRadians(DivineWingsSkeleton.PANEL_CLOSE_DEGREES[side * PANELS + index]) * state.fold();
            }
        }
    }

    /**
     * The wing geometry's scale at a given fold value: a smoothstep easing
     * from 1 (at {@link #SHRINK_FROM} and earlier) to 0 (at the full fold).
     *
     * @param fold the fold value: 0 = straight up, 1 = fully folded back
     */
    public static float wingScale(float fold) {
        // For fold 0.7: eased = 0.3 / 0.6 = 0.5, and the scale is 1 - 0.25 × 2 = 0.5. Fold 0.4 or
        // less gives 1, and fold 1 gives 0.
        float eased = Mth.clamp((fold - SHRINK_FROM) / (1f - SHRINK_FROM), 0f, 1f);

        return 1f - eased * eased * (3f - 2f * eased);
    }

    /**
     * Panel opacity at a given fold value.
     *
     * @param fold the fold value: 0 = straight up, 1 = fully folded back
     */
    public static float panelAlpha(float fold) {
        // Fold 0.45 gives 0.5. Negative folds clamp to 1, and folds of 0.9 and above clamp to 0.
        return Mth.clamp(1f - fold / PANELS_GONE_AT, 0f, 1f);
    }

    /** Glow intensity: 0.25 plus half the flare. */
    public static float glow(WingsState state) {
        return 0.25f + 0.5f * state.flare();
    }

    /**
     * The emissive halo's intensity for a state: the shimmer plus the flare
     * and vent, capped at 2.
     */
    public static float haloIntensity(WingsState state) {
        // The shimmer stays in [0.92, 1.08], so with no flare or vent the halo sits between about
        // 0.87 and 1.03.
        float shimmer = 1f + SHIMMER * Mth.sin(state.ageTicks() * (2f * (float) Math.PI) / SHIMMER_PERIOD_TICKS);

        return Math.min(2f, 0.95f * shimmer + 0.6f * state.flare() + 0.4f * state.vent());
    }

    /** Panel flare intensity from the flare and vent. */
    public static float panelFlare(WingsState state) {
        // Not capped; values above 1 are clamped to white when turned into a colour.
        return 0.6f * state.flare() + 0.7f * state.vent();
    }

    /**
     * A sparkle's twinkle phase: a squared sine, staggered per sparkle.
     *
     * @param sparkle a stable per-sparkle index
     * @return opacity in {@code [0, 1]}
     */
    public static float twinkle(float ageTicks, int sparkle) {
        // The squared sine repeats every π / 0.12, or about 26 ticks. The 2.39 step offsets each
        // sparkle's phase from the one before.
        float wave = Mth.sin(ageTicks * 0.12f + sparkle * 2.39f);
        return wave * wave;
    }
}
