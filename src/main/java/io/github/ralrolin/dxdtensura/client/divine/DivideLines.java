package io.github.ralrolin.dxdtensura.client.divine;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Each Divide cut as a stroke of light rendered in 3D: it begins at the swordsman's sword hand and
 * runs through the target with one uniform width. The wielder's own cut in first person is drawn
 * on a near plane ahead of the camera, from the lower screen edge through the point where the
 * target projects onto that plane. Drawn in the after-particles stage.
 */
public final class DivideLines {

    /** Display time of one stroke, in ticks. */
    static final int TICKS = 10;

    /** How far the stroke runs behind the swordsman's hand, in blocks. */
    static final double BEHIND = 0.8;

    /** Overshoot past the target, in blocks. */
    static final double BEYOND = 24.0;

    /** Near-plane depth of the first-person cut, in blocks ahead of the camera. */
    static final double VIEW_DEPTH = 1.0;

    /** Stroke half-width of a cut seen from outside, in blocks. */
    private static final float HALF_WIDTH = 0.015F;

    /** Half-width of a cut seen by its wielder in first person — well below {@link #HALF_WIDTH},
     *  since it is drawn on the near plane just ahead of the camera. */
    private static final float VIEW_HALF_WIDTH = 0.0025F;

    /**
     * Strokes are pruned only while rendering, so entries stay until the first render after they
     * expire.
     */
    private static final List<Line> LINES = new ArrayList<>();

    private record Line(Entity holder, Entity target, long start, boolean offHand) {
    }

    private DivideLines() {
    }

    /** Adds one stroke from the holder's sword hand to the target, from the current level time. */
    public static void add(Entity holder, Entity target, boolean offHand) {
        // Age is measured from the holder's level time. A holder in a different level from the
        // client's is dropped on the next render.
        LINES.add(new Line(holder, target, holder.level().getGameTime(), offHand));
    }

    /** Drops everything in flight. */
    public static void clear() {
        LINES.clear();
    }

    /** Draws every in-flight stroke in the after-particles stage and ages it out when spent. */
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The early return on an empty list skips the buffer fetch and the pose push/pop.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || LINES.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        // Recorded start times belong to a level that is gone, so everything is dropped.
        if (mc.level == null) {
            LINES.clear();
            return;
        }

        float frameTime = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        long now = mc.level.getGameTime();
        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());
        PoseStack poseStack = event.getPoseStack();
        // No transform is applied between push and pop, so vertices must already be
        // camera-relative; hence the `subtract(cam)` on every endpoint.
        poseStack.pushPose();
        Matrix4f matrix = poseStack.last().pose();

        Iterator<Line> it = LINES.iterator();
        while (it.hasNext()) {
            Line line = it.next();
            float age = (now - line.start) + frameTime;
            // A stroke ends when its time runs out, when its holder is in another level, or when
            // its target has been removed.
            if (age >= TICKS || line.holder.level() != mc.level || line.target.isRemoved()) {
                it.remove();
                continue;
            }
            // Linear fade over TICKS: age 5 gives 0.5, which is alpha 128 in strip().
            float fade = 1.0F - age / TICKS;
            // The stroke aims at 60% of the target's bounding-box height, a little above its
            // middle.
            Vec3 aim = line.target.getPosition(frameTime).add(
                    0.0, line.target.getBbHeight() * 0.6, 0.0);
            boolean left = DivineClientState.slashesLeft(line.holder, line.offHand);
            if (DivineClientState.ownFirstPerson(line.holder)) {
                // The wielder's own cut is laid on the near plane ahead of the camera.
                Vec3 look = new Vec3(camera.getLookVector());
                Vec3 up = new Vec3(camera.getUpVector());
                // `look × up` is used as the right axis, the same one hand() uses.
                Vec3[] cut = viewCut(cam, look, up, look.cross(up), aim, left);
                strip(consumer, matrix, cut[0].subtract(cam), cut[1].subtract(cam),
                        fade, VIEW_HALF_WIDTH);
                continue;
            }
            Vec3[] cut = cut(hand(line.holder, frameTime, camera, left), aim);
            strip(consumer, matrix, cut[0].subtract(cam), cut[1].subtract(cam), fade, HALF_WIDTH);
        }

        poseStack.popPose();
        // Flush the strokes right away.
        buffers.endBatch(RenderType.lightning());
    }

    /**
     * The cut's two endpoints, extended past both ends: from a bit behind the hand to beyond the
     * target, in the direction of the cut.
     */
    static Vec3[] cut(Vec3 hand, Vec3 target) {
        Vec3 along = target.subtract(hand);
        // When hand and target coincide there is no direction. The points are returned unextended,
        // and strip() then draws nothing because its side vector is zero.
        if (along.lengthSqr() < 1.0E-9) return new Vec3[]{hand, target};
        Vec3 dir = along.normalize();
        // Example: hand at the origin, target at (0, 0, 10). The stroke runs from (0, 0, -0.8) to
        // (0, 0, 34).
        return new Vec3[]{hand.subtract(dir.scale(BEHIND)), target.add(dir.scale(BEYOND))};
    }

    /**
     * The cut in the wielder's view, as two points on the near plane (see {@link #VIEW_DEPTH}):
     * starting down and out past the screen edge and running through the point where
     * {@code target} projects onto the plane, then a little beyond. When the target isn't ahead of
     * the camera, the plane point straight ahead is used instead.
     */
    static Vec3[] viewCut(Vec3 cam, Vec3 look, Vec3 up, Vec3 right, Vec3 target) {
        // Defaults to a right-hand slash.
        return viewCut(cam, look, up, right, target, false);
    }

    /** @param fromLeft start the cut out the screen's left edge (a left-hand slash) */
    static Vec3[] viewCut(Vec3 cam, Vec3 look, Vec3 up, Vec3 right, Vec3 target, boolean fromLeft) {
        // The start sits down and out past the screen's lower right edge, or lower left for
        // left-handed slashes.
        double side = fromLeft ? -1.3 : 1.3;
        // With VIEW_DEPTH 1, the start is 1 block ahead, 1.3 to the side and 0.75 down, which
        // lands outside the visible screen.
        Vec3 from = cam.add(look.scale(VIEW_DEPTH)).add(right.scale(side * VIEW_DEPTH))
                .add(up.scale(-0.75 * VIEW_DEPTH));
        Vec3 toTarget = target.subtract(cam);
        // The target's depth along the view direction. It is zero or negative when the target is
        // beside or behind the camera.
        double ahead = toTarget.dot(look);
        // cam + t·toTarget crosses the near plane at t where (t·toTarget)·look == VIEW_DEPTH.
        Vec3 onPlane = ahead > 1.0E-6
                ? cam.add(toTarget.scale(VIEW_DEPTH / ahead))
                : cam.add(look.scale(VIEW_DEPTH));
        Vec3 along = onPlane.subtract(from);
        // If the projected point lands on the start, no direction exists and the two points are
        // returned as they are.
        if (along.lengthSqr() < 1.0E-9) return new Vec3[]{from, onPlane};
        // The cut runs 3·VIEW_DEPTH past the projected point, so it visibly continues through the
        // target.
        return new Vec3[]{from, onPlane.add(along.normalize().scale(3.0 * VIEW_DEPTH))};
    }

    /** Where the sword hand is at the given frame: a spot near the camera when watching the
     *  wielder in first person, otherwise computed off the body's yaw. {@code left} picks the
     *  left side. */
    private static Vec3 hand(Entity holder, float frameTime, Camera camera, boolean left) {
        if (DivineClientState.ownFirstPerson(holder)) {
            Vec3 look = new Vec3(camera.getLookVector());
            Vec3 up = new Vec3(camera.getUpVector());
            Vec3 right = look.cross(up);
            // First-person hand: 0.6 ahead, 0.3 to the side, 0.3 down from the camera.
            return camera.getPosition().add(look.scale(0.6)).add(right.scale(left ? -0.3 : 0.3)).add(up.scale(-0.3));
        }
        float yaw = (holder instanceof LivingEntity living
                ? living.getPreciseBodyRotation(frameTime) : holder.getYRot()) * Mth.DEG_TO_RAD;
        // Minecraft's forward axis at yaw 0 is +Z.
        double side = left ? 0.35 : -0.35;
        // Yaw 0 faces +Z, and yaw 90° gives forward (-1, 0, 0). At yaw 0 the right hand (side
        // -0.35) sits at x = -0.35.
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        Vec3 sideways = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        // The hand is placed 0.45 below eye height and half a block in front of the body.
        return holder.getPosition(frameTime)
                .add(0.0, holder.getEyeHeight() - 0.45, 0.0)
                .add(forward.scale(0.5))
                .add(sideways.scale(side));
    }

    private static void strip(VertexConsumer consumer, Matrix4f matrix,
                              Vec3 start, Vec3 end, float fade, float halfWidth) {
        Vec3 along = end.subtract(start);
        // The side vector is perpendicular to both the stroke and the camera line through the
        // stroke's midpoint, so the quad faces the viewer.
        Vec3 mid = start.add(end).scale(0.5);
        // The inputs are camera-relative, so mid doubles as the view ray to the stroke's middle.
        Vec3 side = along.cross(mid);
        // A stroke pointing straight along the view ray has no usable side vector and is skipped.
        if (side.lengthSqr() < 1.0E-9) return;
        side = side.normalize().scale(halfWidth);
        int alpha = Math.round(fade * 255.0F);
        // The four corners go around the quad in order: start+, start−, end−, end+.
        vertex(consumer, matrix, start.add(side), alpha);
        vertex(consumer, matrix, start.subtract(side), alpha);
        vertex(consumer, matrix, end.subtract(side), alpha);
        vertex(consumer, matrix, end.add(side), alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 p, int alpha) {
        // Pale white-blue.
        consumer.addVertex(matrix, (float) p.x, (float) p.y, (float) p.z).setColor(240, 248, 255, alpha);
    }
}
