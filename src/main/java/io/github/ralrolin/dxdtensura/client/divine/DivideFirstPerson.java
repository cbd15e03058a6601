package io.github.ralrolin.dxdtensura.client.divine;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The Divide slash in first-person: while the 8-tick swing runs, the striking
 * hand is moved along {@link DivideSlashAnim#firstPerson}, mirrored for the
 * left arm. The cut line itself is drawn by {@link DivideLines}.
 */
public final class DivideFirstPerson {
    private DivideFirstPerson() {}

    /**
     * The offsets put on the main hand, and the pose stack they went on. Both hands draw on one
     * pose stack, main hand first, so the off-hand event takes them back off that same stack; null
     * when nothing is to undo.
     */
    private static @Nullable float[] applied;
    private static @Nullable PoseStack appliedTo;

    public static void onRenderHand(RenderHandEvent event) {
        PoseStack poseStack = event.getPoseStack();
        boolean main = event.getHand() == InteractionHand.MAIN_HAND;
        // A main-hand offset left from a frame whose off hand never drew is simply dropped: each
        // frame draws its hands on a fresh pose stack.
        if(!main && applied != null && appliedTo == poseStack) {
            undo(poseStack, applied);
        }
        applied = null;
        appliedTo = null;
        LocalPlayer player = Minecraft.getInstance().player;
        if(player == null) {
            return;
        }
        float t = DivineClientState.slashProgress(player, event.getPartialTick());
        boolean offHand = DivineClientState.slashedOffHand(player);
        // Only the hand that struck moves, and only while the swing runs.
        if(t < 0F || offHand == main) {
            return;
        }
        float[] o = DivideSlashAnim.firstPerson(t);
        if(DivineClientState.slashesLeft(player, offHand)) {
            // The left arm mirrors the right: x, yaw and roll change sign.
            o[0] = -o[0];
            o[4] = -o[4];
            o[5] = -o[5];
        }
        apply(poseStack, o);
        if(main) {
            applied = o;
            appliedTo = poseStack;
        }
    }

    /** Offsets {x, y, z, pitch, yaw, roll}: the move, then the turns in that order. */
    private static void apply(PoseStack poseStack, float[] o) {
        poseStack.translate(o[0], o[1], o[2]);
        poseStack.mulPose(Axis.XP.rotationDegrees(o[3]));
        poseStack.mulPose(Axis.YP.rotationDegrees(o[4]));
        poseStack.mulPose(Axis.ZP.rotationDegrees(o[5]));
    }

    /** The exact inverse of {@link #apply}: the turns backwards, then the move. */
    private static void undo(PoseStack poseStack, float[] o) {
        poseStack.mulPose(Axis.ZP.rotationDegrees(-o[5]));
        poseStack.mulPose(Axis.YP.rotationDegrees(-o[4]));
        poseStack.mulPose(Axis.XP.rotationDegrees(-o[3]));
        poseStack.translate(-o[0], -o[1], -o[2]);
    }
}
