package io.github.ralrolin.dxdtensura.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The gem's current world position, read from the last recorded render of the
 * model part chain. Without a recent recording it falls back to an estimate.
 */
public final class JewelAnchor {
    private JewelAnchor() {}

    /**
     * A position together with the frame it was recorded in, used to tell when it is stale.
     */
    private record Seen(Vec3 pos, long frame) {}

    /**
     * Weak keys, so entries go away once their entity is no longer referenced elsewhere.
     */
    private static final Map<Entity, Seen> SEEN = new WeakHashMap<>();
    /** Recorded blade positions. */
    private static final Map<Entity, Seen> BLADES = new WeakHashMap<>();
    /**
     * Never reset, clear() included; staleness only compares differences.
     */
    private static long frame;
    /** Frames a recording survives before falling back to the estimate. */
    private static final int STALE_FRAMES = 2;
    /** Recordings further than this from the holder are ignored. */
    private static final double MAX_DISTANCE = 4.0;

    /** Advances the frame counter once per frame. */
    public static void nextFrame() {
        frame++;
    }

    /** Records the gem position from the given part chain and centre. */
    public static void record(Entity holder, PoseStack poseStack, Vector3f centre,
                              ModelPart... chain) {
        record(SEEN, holder, poseStack, centre, chain);
    }

    /** Records the blade position from the given part chain and centre. */
    public static void recordBlade(Entity holder, PoseStack poseStack, Vector3f centre,
                                   ModelPart... chain) {
        record(BLADES, holder, poseStack, centre, chain);
    }

    /** Where the blade sits on {@code holder}: the recorded position, or a point
     *  ahead of the {@link #jewel} position along the view vector. */
    public static Vec3 blade(Entity holder, float partialTick) {
        Seen seen = BLADES.get(holder);
        if (seen != null && frame - seen.frame <= STALE_FRAMES) return seen.pos;
        // Fallback: 0.6 blocks ahead of the gem along the holder's view direction.
        return jewel(holder, partialTick).add(holder.getViewVector(partialTick).scale(0.6));
    }

    private static void record(Map<Entity, Seen> into, Entity holder, PoseStack poseStack,
                               Vector3f centre, ModelPart... chain) {
        // Walk the chain root first, point last.
        poseStack.pushPose();
        // Parent transforms must be applied before child ones, so the chain is walked in order.
        for (ModelPart part : chain) part.translateAndRotate(poseStack);
        poseStack.translate(centre.x, centre.y, centre.z);
        // Transforming the origin yields the accumulated translation, i.e. the point's position.
        Vector3f local = poseStack.last().pose().transformPosition(0f, 0f, 0f, new Vector3f());
        poseStack.popPose();

        // The pose is camera-relative, so offset it from the render camera.
        Camera cam = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vec3 world = cam.getPosition().add(local.x, local.y, local.z);
        // A result more than 4 blocks from the holder is dropped, and the last accepted one stays
        // until it goes stale.
        if (world.distanceTo(holder.position()) <= MAX_DISTANCE) {
            into.put(holder, new Seen(world, frame));
        }
    }

    /** Where the gem sits on {@code holder} right now. */
    public static Vec3 jewel(Entity holder, float partialTick) {
        Seen seen = SEEN.get(holder);
        if (seen != null && frame - seen.frame <= STALE_FRAMES) return seen.pos;
        return estimate(holder, partialTick);
    }

    /** Fallback position from fixed offsets. */
    private static Vec3 estimate(Entity holder, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        Camera cam = mc.gameRenderer.getMainCamera();
        // Only the camera entity's own first-person view uses camera axes.
        if (holder == mc.getCameraEntity() && !cam.isDetached()) {
            // First person: offset from the camera in its own frame, roughly
            // where the hand is drawn.
            Vector3f f = cam.getLookVector();
            Vector3f u = cam.getUpVector();
            Vector3f l = cam.getLeftVector();
            // 0.6 blocks forward, 0.32 to the right and 0.3 down from the eye.
            return cam.getPosition()
                    .add(f.x * 0.6, f.y * 0.6, f.z * 0.6)
                    .add(l.x * -0.32, l.y * -0.32, l.z * -0.32)
                    .add(u.x * -0.3, u.y * -0.3, u.z * -0.3);
        }
        float yaw = holder instanceof LivingEntity le
                ? Mth.rotLerp(partialTick, le.yBodyRotO, le.yBodyRot)
                : holder.getViewYRot(partialTick);
        double rad = Math.toRadians(yaw);
        // Yaw 0 faces +Z, giving forward (0, 1) and right (-1, 0) in x, z.
        double rx = -Math.cos(rad), rz = -Math.sin(rad);
        double fx = -Math.sin(rad), fz = Math.cos(rad);
        Vec3 base = holder.getPosition(partialTick);
        // 0.36 blocks to the right, 0.05 forward and 0.72 up from the feet, following the body
        // rotation.
        return base.add(rx * 0.36 + fx * 0.05, 0.72, rz * 0.36 + fz * 0.05);
    }

    /** A ModelPart's box centre with the part's own pose applied, so in its parent's space, in blocks; cached per part. */
    private static final Map<ModelPart, Vector3f> CENTRES = new java.util.WeakHashMap<>();

    public static Vector3f centre(ModelPart part) {
        // Computed once per part; later changes to the part's cubes are not seen.
        return CENTRES.computeIfAbsent(part, p -> {
            Vector3f min = new Vector3f(Float.MAX_VALUE);
            Vector3f max = new Vector3f(-Float.MAX_VALUE);
            p.visit(new PoseStack(), (pose, path, index, cube) -> {
                // Bits of i pick min or max per axis: i = 5 is maxX, minY, maxZ.
                for (int i = 0; i < 8; i++) {
                    // Dividing by 16 turns model units into blocks.
                    Vector3f c = pose.pose().transformPosition(
                            ((i & 1) == 0 ? cube.minX : cube.maxX) / 16.0f,
                            ((i & 2) == 0 ? cube.minY : cube.maxY) / 16.0f,
                            ((i & 4) == 0 ? cube.minZ : cube.maxZ) / 16.0f, new Vector3f());
                    min.min(c);
                    max.max(c);
                }
            });
            // A part with no cubes leaves min above max and gives the zero vector.
            return min.x > max.x ? new Vector3f() : min.add(max).mul(0.5f);
        });
    }

    public static void clear() {
        // Only recordings are dropped; the frame counter keeps its value.
        SEEN.clear();
        BLADES.clear();
    }
}
