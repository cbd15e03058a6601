package io.github.ralrolin.dxdtensura.client.emperor;

import io.github.ralrolin.dxdtensura.client.divine.DivideSlashAnim;
import io.github.ralrolin.dxdtensura.client.divine.DivineClientState;
import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * The Emperor as a player model: a slow standing sway with the slash on top,
 * swung by the main arm or mirrored onto the off arm.
 */
public final class EmperorModel extends PlayerModel<WhiteDragonEmperor> {
    public EmperorModel(ModelPart root) {
        super(root, false);
    }

    @Override
    public void setupAnim(WhiteDragonEmperor entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Zero limb swing, so walking never swings the limbs; the sway below sets them instead.
        super.setupAnim(entity, 0.0f, 0.0f, ageInTicks, netHeadYaw, headPitch);
        // Standing still: legs and arms follow one slow breathing sway; the
        // arms are left alone while swinging.
        float sway = Mth.sin(ageInTicks * 0.08f);
        // About 78.5 ticks per sway cycle; the legs move opposite each other.
        this.rightLeg.xRot = 0.25f + sway * 0.06f;
        this.leftLeg.xRot = 0.15f - sway * 0.06f;
        this.rightLeg.zRot = 0.04f;
        this.leftLeg.zRot = -0.04f;
        // While attackTime is positive the arms keep the swing pose from super.setupAnim.
        if (this.attackTime <= 0.0f) {
            this.rightArm.xRot = 0.15f + sway * 0.05f;
            this.leftArm.xRot = 0.15f - sway * 0.05f;
            this.rightArm.zRot = 0.18f;
            this.leftArm.zRot = -0.18f;
        }
        // After the sway, so a slash overrides the arm pose.
        slash(entity, ageInTicks);
        // Copied last, so the outer layers match the final limb poses.
        rightPants.copyFrom(rightLeg);
        leftPants.copyFrom(leftLeg);
        rightSleeve.copyFrom(rightArm);
        leftSleeve.copyFrom(leftArm);
    }

    /**
     * The slash: interpolates {@link DivideSlashAnim#THIRD_PERSON}'s keys
     * (tick, pitch, yaw, roll in degrees) over 8 ticks of slash progress.
     */
    private void slash(WhiteDragonEmperor entity, float ageInTicks) {
        // The fractional part of ageInTicks is the partial tick.
        float partial = ageInTicks - (int) ageInTicks;
        float t = DivineClientState.slashProgress(entity, partial);
        // Negative progress means no slash is playing.
        if (t < 0.0f) return;
        float tick = t * DivideSlashAnim.TICKS;
        float[][] keys = DivideSlashAnim.THIRD_PERSON;
        int i = 0;
        while (i < keys.length - 2 && tick > keys[i + 1][0]) i++;
        float span = keys[i + 1][0] - keys[i][0];
        // A zero-length span snaps to the later key; the clamp holds the first or last pose
        // outside the key range.
        float fraction = span <= 0.0f ? 1.0f : Mth.clamp((tick - keys[i][0]) / span, 0.0f, 1.0f);
        // Interpolate in degrees, then convert to radians.
        float pitch = Mth.lerp(fraction, keys[i][1], keys[i + 1][1]) * Mth.DEG_TO_RAD;
        float yaw = Mth.lerp(fraction, keys[i][2], keys[i + 1][2]) * Mth.DEG_TO_RAD;
        float roll = Mth.lerp(fraction, keys[i][3], keys[i + 1][3]) * Mth.DEG_TO_RAD;
        // Off-hand mirroring negates yaw and roll but keeps pitch.
        if (DivineClientState.slashedOffHand(entity)) {
            leftArm.xRot = pitch;
            leftArm.yRot = -yaw;
            leftArm.zRot = -roll;
        } else {
            rightArm.xRot = pitch;
            rightArm.yRot = yaw;
            rightArm.zRot = roll;
        }
    }
}
