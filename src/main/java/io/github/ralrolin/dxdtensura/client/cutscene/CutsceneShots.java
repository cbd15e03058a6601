/*
 * Holds the camera moves for each cutscene kind and turns a kind and a time into a camera pose.
 * Each kind maps to an ordered list of shots. at picks the first shot that has not yet ended,
 * eases the time within it and returns an eye point and a fixed look target, both in
 * player-relative space for the caller to place in the world. Shared moves are reused under other
 * time ranges through shifted.
 */
package io.github.ralrolin.dxdtensura.client.cutscene;

import io.github.ralrolin.dxdtensura.skill.CutsceneMath;

import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * The shot list, in player-relative space.
 *
 * <p>Offsets are in blocks for a 1.8 block tall player, scaled to the actual height (+x to the player's right, +z in front of the
 * player, +y up), times are ticks into the cutscene.
 */
public final class CutsceneShots {
    /**
     * Look target of the opening BB_FULL shot.
     */
    private static final Vec3 CYCLO = new Vec3(-0.05, 1.45, 0.45);
    /** A circling shot orbits at this radius and height. */
    private static final double CIRCLE_RADIUS = 4.0;
    /**
     * A circling shot ignores the y and z of from and to and uses this fixed height instead.
     */
    private static final double CIRCLE_HEIGHT = 1.2;

    /**
     * eye is where the camera sits and lookAt is what it aims at, both in shot space before
     * scaling.
     */
    public record Pose(Vec3 eye, Vec3 lookAt) {
    }

    /**
     * start and end are ticks, and the shot covers start up to but not including end. from and to
     * are the eye's endpoints, or the start and end angles when circle is true.
     */
    private record Shot(int start, int end, Vec3 from, Vec3 to, Vec3 lookAt, boolean circle) {
        /**
         * Shorthand for a straight, non-circling move.
         */
        Shot(int start, int end, Vec3 from, Vec3 to, Vec3 lookAt) {
            this(start, end, from, to, lookAt, false);
        }
    }

    /** Shots reused, shifted in time, by several cutscenes. */
    private static final Shot BB_RISE = new Shot(0, 30,
            new Vec3(0.0, 0.40, 3.0), new Vec3(0.8, 0.6, 6.0), new Vec3(0, 1.6, 0));
    /**
     * Follows BB_RISE in time and is reused with it by BB_SHORT and DBB_SHORT.
     */
    private static final Shot BB_HERO = new Shot(30, 60,
            new Vec3(0.6, 1.4, 5.0), new Vec3(1.6, 1.5, 4.8), new Vec3(0, 1.3, 0));

    /**
     * Low, close shot used as is by JD_SHORT and shifted later in JD_FULL.
     */
    private static final Shot JD_RISE = new Shot(0, 30,
            new Vec3(0.0, 0.3, 1.8), new Vec3(0.3, 0.45, 2.8), new Vec3(0, 1.4, 0));
    private static final Shot JD_BURST = new Shot(30, 60,
            new Vec3(0.2, 0.3, 1.45), new Vec3(0.4, 0.45, 2.0), new Vec3(0, 1.3, 0));
    /**
     * Look target of the first two TAKEN shots, slightly left of centre and in front of the
     * player.
     */
    private static final Vec3 LEFT_FOREARM = new Vec3(-0.1, 1.3, 0.5);

    /**
     * Each list must rise in end with no gaps, since at takes the first shot whose end is past the
     * tick. Every kind passed to at needs an entry here.
     */
    private static final Map<CutsceneMath.Kind, List<Shot>> SHOTS = Map.of(
            CutsceneMath.Kind.BB_FULL, List.of(
                    new Shot(0, 30, new Vec3(0.80, 1.70, 1.75), new Vec3(0.65, 1.62, 1.45), CYCLO),
                    new Shot(30, 70, new Vec3(0.0, 1.5, 3.6), new Vec3(0.0, 1.5, 3.0), new Vec3(0, 1.6, 0)),
                    shifted(BB_RISE, 70, 110),
                    shifted(BB_HERO, 110, 140)),
            CutsceneMath.Kind.BB_SHORT, List.of(
                    BB_RISE,
                    BB_HERO),
            CutsceneMath.Kind.JD_FULL, List.of(
                    // Circling shot: from.x and to.x are the start and end angles in degrees.
                    new Shot(0, 40, new Vec3(30, 0, 0), new Vec3(120, 0, 0), new Vec3(0, 1.0, 0), true),
                    shifted(JD_RISE, 40, 80),
                    new Shot(80, 110, new Vec3(0.0, 1.75, 1.2), new Vec3(0.0, 1.7, 0.8), new Vec3(0, 1.6, 0.1)),
                    shifted(JD_BURST, 110, 140)),
            CutsceneMath.Kind.JD_SHORT, List.of(
                    JD_RISE,
                    JD_BURST),
            CutsceneMath.Kind.DBB_FULL, List.of(
                    new Shot(0, 24, new Vec3(0.6, 0.5, -2.6), new Vec3(0.9, 0.6, -3.0), new Vec3(0, 1.6, 0)),
                    new Shot(24, 52, new Vec3(0.30, 1.45, 1.40), new Vec3(0.20, 1.42, 1.10), new Vec3(0, 1.4, 0.2)),
                    new Shot(52, 98, new Vec3(0, 1.3, 3.6), new Vec3(0, 1.4, 2.9), new Vec3(0, 1.5, 0)),
                    new Shot(98, 128, new Vec3(2.6, 0.5, 1.2), new Vec3(3.0, 0.75, 2.0), new Vec3(0, 1.2, 0)),
                    new Shot(128, 158, new Vec3(0.20, 1.80, 2.60), new Vec3(0.15, 1.78, 2.20), new Vec3(0, 1.95, 0)),
                    new Shot(158, 188, new Vec3(0.4, 1.4, 4.0), new Vec3(1.2, 1.5, 5.5), new Vec3(0, 1.3, 0))),
            CutsceneMath.Kind.DBB_SHORT, List.of(
                    shifted(BB_RISE, 0, 52),
                    shifted(BB_HERO, 52, 90)),
            CutsceneMath.Kind.TAKEN, List.of(
                    new Shot(0, 24, new Vec3(-1.6, 1.5, 2.2), new Vec3(-1.3, 1.45, 1.85), LEFT_FOREARM),
                    new Shot(24, 44, new Vec3(-1.1, 1.4, 1.55), new Vec3(-1.0, 1.38, 1.35), LEFT_FOREARM),
                    new Shot(44, 64, new Vec3(0.6, 0.4, 3.5), new Vec3(1.0, 0.5, 5.5), new Vec3(0, 1.2, 0)),
                    new Shot(64, 92, new Vec3(0, 1.4, 2.6), new Vec3(0, 1.42, 2.2), new Vec3(0, 1.3, 0)),
                    new Shot(92, 124, new Vec3(-1.4, 1.6, 2.2), new Vec3(-2.0, 1.9, 3.4), new Vec3(-0.2, 1.75, 0.1))));

    private CutsceneShots() {
    }

    public static Pose at(CutsceneMath.Kind kind, float tick) {
        List<Shot> shots = SHOTS.get(kind);
        // Default when the tick is past every end: the last shot, held at its final point because
        // u clamps to 1.
        Shot shot = shots.get(shots.size() - 1);
        for (Shot candidate : shots) {
            if (tick < candidate.end) {
                shot = candidate;
                break;
            }
        }
        // u is progress through the shot, clamped to the range 0 to 1; end must exceed start for
        // the division to be meaningful.
        float u = Math.max(0, Math.min(1, (tick - shot.start) / (shot.end - shot.start)));
        // Smoothstep: e runs from 0 to 1 with zero speed at both ends, and u = 0.25 gives 0.15625.
        double e = u * u * (3 - 2 * u); // ease in/out
        Vec3 pos;
        if (shot.circle) {
            // Angle 0 is straight in front and 90 is to the player's right, since x uses sine and
            // z cosine. For example, JD_FULL at tick 20 has u = 0.5 and e = 0.5, giving an angle
            // of 75 degrees and an eye at about (3.86, 1.2, 1.04).
            double angle = Math.toRadians(shot.from.x + (shot.to.x - shot.from.x) * e);
            pos = new Vec3(CIRCLE_RADIUS * Math.sin(angle), CIRCLE_HEIGHT, CIRCLE_RADIUS * Math.cos(angle));
        } else {
            pos = shot.from.lerp(shot.to, e);
        }
        // The look target stays fixed for the whole shot.
        return new Pose(pos, shot.lookAt);
    }

    /** Same camera move over a different tick range. */
    private static Shot shifted(Shot shot, int start, int end) {
        // Only the time range changes, so the same path is eased over the new length; BB_RISE
        // shifted to 0 to 52 covers its 30-tick move in 52 ticks.
        return new Shot(start, end, shot.from, shot.to, shot.lookAt, shot.circle);
    }
}
