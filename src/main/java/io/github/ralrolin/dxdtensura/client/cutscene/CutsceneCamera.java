package io.github.ralrolin.dxdtensura.client.cutscene;

import io.github.ralrolin.dxdtensura.client.mixin.CameraAccessor;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Places the camera for the current cutscene shot, setting rotation and position together.
 */
public final class CutsceneCamera {
    private CutsceneCamera() {
    }

    /**
     * Does nothing unless the local player is being filmed. The rotation is aimed from the eye at
     * the look-at point, so the two always agree.
     */
    public static void apply(Camera camera, float partialTick) {
        LocalPlayer player = Minecraft.getInstance().player;
        CutsceneMath.Kind kind = CutsceneClient.filming(player);
        if (kind == null) return;

        float tick = CutsceneClient.age(player, partialTick);
        CutsceneShots.Pose pose = CutsceneShots.at(kind, tick);
        // Shots are written for a 1.8 block tall player; scale them to the actual one.
        double scale = player.getBbHeight() / 1.8;
        double bodyYaw = Math.toRadians(Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot));
        // At body yaw 0 this is (0, 0, 1), facing +z. The matching right vector is (-1, 0, 0).
        Vec3 forward = new Vec3(-Math.sin(bodyYaw), 0, Math.cos(bodyYaw));
        Vec3 right = new Vec3(-Math.cos(bodyYaw), 0, -Math.sin(bodyYaw));
        Vec3 feet = player.getPosition(partialTick);

        Vec3 eye = place(feet, right, forward, pose.eye(), scale);
        Vec3 lookAt = place(feet, right, forward, pose.lookAt(), scale);
        Vec3 toward = lookAt.subtract(eye);
        // Inverts the forward formula above, so a camera straight behind the player gets the
        // body's own yaw.
        float yaw = (float) Math.toDegrees(Math.atan2(-toward.x, toward.z));
        // Negated because a positive pitch looks down.
        float pitch = (float) -Math.toDegrees(Math.atan2(toward.y, Math.hypot(toward.x, toward.z)));
        CameraAccessor cam = (CameraAccessor) camera;
        cam.dxdtensura$setRotation(yaw, pitch);
        cam.dxdtensura$setPosition(eye);
    }

    /** Player-relative shot space to world, following the body's yaw and scaled by the player's size. */
    private static Vec3 place(Vec3 feet, Vec3 right, Vec3 forward, Vec3 offset, double scale) {
        return feet.add(right.scale(offset.x * scale))
                .add(0, offset.y * scale, 0)
                .add(forward.scale(offset.z * scale));
    }
}
