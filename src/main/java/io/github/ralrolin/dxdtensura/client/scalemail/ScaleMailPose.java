package io.github.ralrolin.dxdtensura.client.scalemail;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.util.Mth;

/**
 * Scale Mail's posing, kept apart from the geometry builder.
 */
public final class ScaleMailPose {

    /**
     * The spread from which the wing membranes are shown.
     */
    static final float MEMBRANE_FROM = 0.35f;

    private ScaleMailPose() {
    }

    /**
     * @param yaw Degrees of the folded wing's yaw.
     * @param roll Degrees of the folded wing's roll.
     * @param fore Degrees the forearm is folded.
     * @param scale The wing's scale while folded.
     */
    public record Fold(float yaw, float roll, float fore, float scale) {
        /**
         * The classic model's fold, which shrinks the wing to three tenths.
         */
        public static final Fold CLASSIC = new Fold(85, -35, -160, 0.3f);

        /**
         * The mesh model's fold, which shrinks the wing to nothing.
         */
        public static final Fold MESH = new Fold(40, -125, 90, 0);
    }

    /**
     * @param spread 0 folds them closed, 1 spreads them fully.
     */
    public static void wings(ModelPart body, float spread) {
        // Uses the classic fold with no breathing.
        wings(body, spread, 0, Fold.CLASSIC);
    }

    /**
     * @param flap Added onto the roll, so the wings can breathe.
     */
    public static void wings(ModelPart body, float spread, float flap, Fold fold) {
        // Clamped once here, so wing() can rely on 0..1 for its lerps and scale.
        float s = Mth.clamp(spread, 0f, 1f);
        // A side of +1 for the right wing and -1 for the left mirrors the yaw, roll, forearm and
        // flap.
        wing(body.getChild("wing_right"), "crimson_wing_right_arm", "crimson_wing_right_fore", 1f, s, flap, fold);
        wing(body.getChild("wing_left"), "crimson_wing_left_arm", "crimson_wing_left_fore", -1f, s, flap, fold);
    }

    /**
     * Whether the membranes are shown at this spread.
     */
    public static boolean membraneShown(float spread) {
        return spread >= MEMBRANE_FROM;
    }

    private static void wing(ModelPart wing, String arm, String fore, float side,
                             float spread, float flap, Fold fold) {
        ModelPart forearm = wing.getChild(arm).getChild(fore);

        // The inner and outer membranes are named after the arm and toggle together.
        String membrane = arm.replace("crimson_wing_", "membrane_wing_").replace("_arm", "");
        boolean shown = membraneShown(spread);
        wing.getChild(arm).getChild(membrane + "_inner").visible = shown;
        forearm.getChild(membrane + "_outer").visible = shown;

        // The rest pose comes from the initial pose, so repeated calls do not compound.
        PartPose rest = wing.getInitialPose();

        // Spread 0 gives the folded angle and 1 the rest pose, e.g. the classic right wing at 0.5
        // sits halfway between 85° and rest.
        wing.yRot = Mth.lerp(spread, side * fold.yaw() * Mth.DEG_TO_RAD, rest.yRot);
        wing.zRot = Mth.lerp(spread, side * fold.roll() * Mth.DEG_TO_RAD, rest.zRot) + side * flap;

        // E.g. the mesh at spread 0.5 gives lerp(0.5, 0, 1) = 0.5; the forearm, as a child, is
        // scaled along with the wing.
        float scale = Mth.lerp(spread, fold.scale(), 1f);
        // A wing scaled to nothing is hidden as well.
        wing.visible = scale > 0f;
        wing.xScale = scale;
        wing.yScale = scale;
        wing.zScale = scale;

        forearm.zRot = Mth.lerp(spread, side * fold.fore() * Mth.DEG_TO_RAD, forearm.getInitialPose().zRot);
    }
}
