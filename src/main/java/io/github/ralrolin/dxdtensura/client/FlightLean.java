package io.github.ralrolin.dxdtensura.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.devil.DevilClientState;
import io.github.ralrolin.dxdtensura.client.divine.DivineClientState;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientState;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailState;
import io.github.ralrolin.dxdtensura.skill.DivideState;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Quaternionf;

/**
 * Client-side lean of players flying with their gear: the body pitches forward (or back) with
 * its forward movement and banks with its sideways movement. Pure math lives in
 * {@link FlightLeanMath}.
 */
public final class FlightLean {

    /**
     * Lean state in degrees per player: [prevPitch, pitch, prevRoll, roll]. Weak keys let players
     * who leave the level drop out without explicit removal.
     */
    private static final Map<Entity, float[]> LEAN = new WeakHashMap<>();
    /** Pitch (radians) applied to the player drawn this frame. */
    private static final Map<Entity, Float> DRAWN = new WeakHashMap<>();
    /** This frame's wing-travel factor for the player drawn. */
    private static final Map<Entity, Float> SWING = new WeakHashMap<>();
    /** Per nested {@code Post} render whether its {@code Pre} tilted it (renders can re-enter). */
    private static final Deque<Boolean> PUSHED = new ArrayDeque<>();

    private FlightLean() {}

    /**
     * Runs once per client tick for every player in the level. The eased values advance here, and
     * rendering lerps between the last two ticks.
     */
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            LEAN.clear(); // no level: drop stale state
            return;
        }
        for (Player p : level.players()) {
            float[] s = LEAN.computeIfAbsent(p, k -> new float[4]); // [prevPitch, pitch, prevRoll, roll]
            boolean flying = gearFlying(p);
            // Copy the old value before easing, so render can interpolate from the previous tick
            // to this one.
            s[0] = s[1];
            s[1] = FlightLeanMath.approach(s[1], FlightLeanMath.pitchTarget(flying, forwardSpeed(p), p.isSprinting()));
            s[2] = s[3];
            s[3] = FlightLeanMath.approach(s[3], FlightLeanMath.rollTarget(flying, sideSpeed(p)));
        }
    }

    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        float[] s = LEAN.get(player);
        float pitch = s == null ? 0F : Mth.lerp(event.getPartialTick(), s[0], s[1]);
        float roll = s == null ? 0F : Mth.lerp(event.getPartialTick(), s[2], s[3]);
        // Under half a degree on both axes counts as level. Pushing false keeps PUSHED balanced,
        // so the matching Post pops nothing.
        if (Math.abs(pitch) < 0.5F && Math.abs(roll) < 0.5F) {
            PUSHED.push(false); // level: no transform, nothing to pop
            DRAWN.remove(player);
            SWING.remove(player);
            return;
        }

        // Tilt the whole body about its centre: pitch about the body's sideways axis, roll about
        // its forward axis.
        float yaw = Mth.rotLerp(event.getPartialTick(), player.yBodyRotO, player.yBodyRot) * Mth.DEG_TO_RAD;
        // (fx, fz) is the body's forward direction on the ground. At yaw 0 it is (0, 1), along +Z,
        // and the pitch axis (fz, 0, -fx) becomes (1, 0, 0).
        float fx = -Mth.sin(yaw);
        float fz = Mth.cos(yaw);
        float half = player.getBbHeight() * 0.5F;
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Rotating between the two translates pivots the body about half its bounding-box height,
        // not about the feet.
        pose.translate(0F, half, 0F);
        pose.mulPose(new Quaternionf().rotateAxis(pitch * Mth.DEG_TO_RAD, fz, 0F, -fx));
        pose.mulPose(new Quaternionf().rotateAxis(roll * Mth.DEG_TO_RAD, fx, 0F, fz));
        pose.translate(0F, -half, 0F);
        PUSHED.push(true);
        // DRAWN holds radians, while LEAN holds degrees.
        DRAWN.put(player, pitch * Mth.DEG_TO_RAD);
        SWING.put(player, FlightLeanMath.swing(pitch, roll));
    }

    public static void onRenderPost(RenderPlayerEvent.Post event) {
        // Pop only what the matching Pre pushed. The isEmpty check covers a Post with no recorded
        // Pre, such as one after clear().
        if (!PUSHED.isEmpty() && PUSHED.pop()) {
            event.getPoseStack().popPose();
        }
        DRAWN.remove(event.getEntity());
        SWING.remove(event.getEntity());
    }

    /**
     * How extended this frame's flight-wing travel is (1 = spread, 0 = folded), see
     * {@link FlightLeanMath#swing}. Only set while an {@link #onRenderPre} push is active; anyone
     * else reads 1.
     */
    public static float drawnSwing(Entity entity) {
        Float s = SWING.get(entity);
        return s == null ? 1F : s;
    }

    /**
     * The lean pitched this frame (radians, lerped across the client tick), or 0 when level. Only
     * set while an {@link #onRenderPre} push is active; anyone else reads 0.
     */
    public static float drawnLean(Entity entity) {
        Float p = DRAWN.get(entity);
        return p == null ? 0F : p;
    }

    /**
     * Also empties PUSHED, so any Post still outstanding then pops nothing.
     */
    public static void clear() {
        LEAN.clear();
        DRAWN.clear();
        SWING.clear();
        PUSHED.clear();
    }

    /** Whether the player is flying with their gear, whichever form. */
    static boolean gearFlying(Player player) {
        ManasSkillInstance wings = DivineClientState.active(player);
        if (wings != null) {
            // The local player reads its own abilities. Other players read the state carried on
            // the skill instance.
            return player.isLocalPlayer() ? player.getAbilities().flying : DivideState.flying(wings);
        }
        // With Scale Mail, dragon form never counts as gear flight.
        if (ScaleMailState.wearing(player)) return !JuggernautClientState.inDragon(player) && ScaleMailState.flying(player);
        return DevilClientState.flying(player);
    }

    // Signed sideways speed. Derived from the position delta rather than local controls so it
    // works for remote players too.
    private static double sideSpeed(Player p) {
        float yr = p.yBodyRot * Mth.DEG_TO_RAD;
        // Position delta (blocks per tick) dotted with the body's sideways vector. At yaw 0 that
        // vector is (-1, 0), so moving toward -X is positive.
        return (p.getX() - p.xo) * -Mth.cos(yr) + (p.getZ() - p.zo) * -Mth.sin(yr);
    }

    private static double forwardSpeed(Player p) {
        float yr = p.yBodyRot * Mth.DEG_TO_RAD;
        // Position delta dotted with the forward vector (-sin, cos). At yaw 0, moving toward +Z is
        // positive.
        return (p.getX() - p.xo) * -Mth.sin(yr) + (p.getZ() - p.zo) * Mth.cos(yr);
    }
}
