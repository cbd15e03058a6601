package io.github.ralrolin.dxdtensura.client.fx;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.data.AnimationFormat;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import io.github.ralrolin.dxdtensura.client.divine.DivideSlashAnim;
import io.github.ralrolin.dxdtensura.client.divine.DivineClientState;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientState;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;
import io.github.ralrolin.dxdtensura.skill.GearEffect;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Player-animation poses for the gear: one-shot gestures for gear effects and
 * looping poses held during countdowns, cutscenes and the post-effect collapse.
 * Built lazily from keyframes and played on a dedicated animation layer.
 */
public final class GearPoses {

    /**
     * Key under which register() attaches the layer and layer() looks it up; both must use the
     * same value.
     */
    private static final ResourceLocation LAYER =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "gear");
    /**
     * Ordering of this layer against other animation layers registered with the factory.
     */
    private static final int PRIORITY = 900;
    /**
     * Used both when starting a pose and when fading the layer back to nothing.
     */
    private static final int FADE_TICKS = 3;

    enum Pose {
        BOOST, EXPLOSION, DRAGON_SHOT, TRANSFER, ARMOUR_FORM,
        /** Gauntlet raised high and held while the countdown runs. */
        COUNTDOWN,
        /** Kneel-and-collapse, lasting {@link #COLLAPSE_TICKS}. */
        COLLAPSE,
        /** One-shot slash on the right arm. */
        DIVIDE_SLASH,
        /** Looping "arms spread" pose. */
        ARMS_SPREAD,
        /** Looping wing-arms pose. */
        WING_ARMS,
        /** Looping pose with the right gauntlet raised. */
        GAUNTLET_UP,
        /** Looping both-arms-up-high pose. */
        ARMS_RAISED,
        /** The slash mirrored onto the left arm. */
        DIVIDE_SLASH_LEFT,
        /** Taking-a-power stance: left gauntlet up, right arm pulled back at the waist. */
        TAKING_RAISE,
        /** Tensed strain while holding the stolen power, head bowed. */
        TAKING_STRAIN
    }

    /**
     * Built animations cached per pose and shared by all players; each pose is built once, on
     * first use.
     */
    private static final Map<Pose, KeyframeAnimation> POSES = new EnumMap<>(Pose.class);

    /** The pose currently held per player, so holding the same pose again doesn't restart it. */
    private static final Map<net.minecraft.world.entity.Entity, Pose> HOLDING =
            new java.util.WeakHashMap<>();

    private GearPoses() {
    }

    /**
     * Must run before any pose is played; until then layer() finds nothing and every start or hold
     * does nothing.
     */
    public static void register() {
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, PRIORITY,
                player -> new ModifierLayer<>());
    }

    /** Play a one-shot pose for a freshly recorded effect, but not while the player
     *  is in juggernaut dragon mode. */
    public static void play(Entity holder, GearEffect effect, float value) {
        // Holders that are not client players get no pose.
        if (holder instanceof AbstractClientPlayer player) {
            Pose pose = poseFor(effect, JuggernautClientState.inDragon(player));
            // The slash is drawn on whichever arm the player strikes with.
            if (pose == Pose.DIVIDE_SLASH) {
                // Only reached outside dragon form, since poseFor already returned null there.
                pose = slashPose(DivineClientState.slashesLeft(player, value > 0.5f));
            }
            if (pose != null) start(player, pose);
        }
    }

    /** The slash pose for the striking arm. */
    static Pose slashPose(boolean leftArm) {
        return leftArm ? Pose.DIVIDE_SLASH_LEFT : Pose.DIVIDE_SLASH;
    }

    /** The held pose to show right now. A cutscene pose overrides everything else,
     *  then the countdown; in dragon form nothing is held, otherwise the collapse
     *  runs for a fixed time after the effect ends. */
    @Nullable
    static Pose heldPose(boolean countdown, boolean inDragon, long sinceEffect,
                         @Nullable Pose cutsceneBeat) {
        // Order matters: a cutscene beat wins even during a countdown, and the countdown wins even
        // in dragon form.
        if (cutsceneBeat != null) return cutsceneBeat;
        if (countdown) return Pose.COUNTDOWN;
        if (inDragon) return null;
        // A negative sinceEffect gives no collapse; 0 to 71 gives COLLAPSE and 72 ends it,
        // matching the collapse animation's length.
        return (sinceEffect >= 0 && sinceEffect < COLLAPSE_TICKS) ? Pose.COLLAPSE : null;
    }

    /** Post-effect collapse length (ticks). */
    public static final int COLLAPSE_TICKS = 72;

    /** The held pose for a cutscene, from how long it has run. */
    @Nullable
    static Pose cutscenePose(@Nullable CutsceneMath.Kind cutscene, float age) {
        // Age windows are half-open; a window whose end falls before its start never shows its
        // pose.
        if (cutscene == CutsceneMath.Kind.BB_FULL) {
            // gauntlet up first, then arms wide until the climax.
            if (age < 30) return Pose.GAUNTLET_UP;
            if (age < CutsceneMath.Kind.BB_FULL.climax()) return Pose.ARMS_SPREAD;
            return null;
        }
        // Before 52 and between the climax and 158 nothing is held.
        if (cutscene == CutsceneMath.Kind.DBB_FULL) {
            // arms raised from 52 until the climax, then arms wide from 158 on.
            if (age >= 52 && age < CutsceneMath.Kind.DBB_FULL.climax()) return Pose.ARMS_RAISED;
            if (age >= 158) return Pose.ARMS_SPREAD;
            return null;
        }
        // Never null once TAKEN runs, so a pose is held for the whole cutscene.
        if (cutscene == CutsceneMath.Kind.TAKEN) {
            // raise, spread, strain until the climax, then raise again.
            if (age < 44) return Pose.TAKING_RAISE;
            if (age < 64) return Pose.ARMS_SPREAD;
            return age < CutsceneMath.Kind.TAKEN.climax() ? Pose.TAKING_STRAIN : Pose.TAKING_RAISE;
        }
        if (cutscene == CutsceneMath.Kind.DBB_SHORT) {
            return age >= 52 ? Pose.ARMS_SPREAD : null;
        }
        // Held only from the climax up to age 80.
        if (cutscene == CutsceneMath.Kind.JD_FULL
                && age >= CutsceneMath.Kind.JD_FULL.climax() && age < 80) return Pose.WING_ARMS;
        if (cutscene == CutsceneMath.Kind.JD_SHORT
                && age < CutsceneMath.Kind.JD_SHORT.burst()) return Pose.WING_ARMS;
        return null;
    }

    @Nullable
    static Pose poseFor(GearEffect effect, boolean inDragon) {
        // In juggernaut dragon form no gear pose is started.
        if (inDragon) return null;
        // Effects without a gesture map to null; several effects share a pose, such as
        // GAUNTLET_SUMMON with BOOST.
        Pose p = switch (effect) {
            case BOOST, GAUNTLET_SUMMON -> Pose.BOOST;
            case EXPLOSION -> Pose.EXPLOSION;
            case DRAGON_SHOT -> Pose.DRAGON_SHOT;
            case TRANSFER -> Pose.TRANSFER;
            case ARMOUR_FORM -> Pose.ARMOUR_FORM;
            case DIVIDE_SLASH -> Pose.DIVIDE_SLASH;
            case DIVINE_ARMOUR_FORM, HALF_DIMENSION -> Pose.ARMOUR_FORM;
            default -> null;
        };
        return p;
    }

    /** Hold a looping pose while {@code pose} is non-null, fading back out when it
     *  clears. */
    static void hold(AbstractClientPlayer player, @Nullable Pose pose) {
        // One map call both records the new pose and returns the previous one; a null pose removes
        // the entry.
        Pose prev = pose == null ? HOLDING.remove(player) : HOLDING.put(player, pose);
        // The same pose again, or null again, is a no-op, so calling this every tick neither
        // restarts the loop nor re-triggers the fade.
        if (prev == pose) return;
        if (pose != null) {
            start(player, pose);
        } else {
            ModifierLayer<IAnimation> layer = layer(player);
            if (layer != null) {
                // Fading to a null animation empties the layer, whatever it was playing.
                layer.replaceAnimationWithFade(
                        AbstractFadeModifier.standardFadeIn(FADE_TICKS, Ease.INOUTSINE), null);
            }
        }
    }

    private static void start(AbstractClientPlayer player, Pose pose) {
        ModifierLayer<IAnimation> layer = layer(player);
        if (layer != null) {
            // Always replaces the current animation, so playing the same pose again restarts it
            // from tick 0.
            layer.replaceAnimationWithFade(
                    AbstractFadeModifier.standardFadeIn(FADE_TICKS, Ease.INOUTSINE),
                    new KeyframeAnimationPlayer(POSES.computeIfAbsent(pose, GearPoses::build)));
        }
    }

    @Nullable
    private static ModifierLayer<IAnimation> layer(AbstractClientPlayer player) {
        // Null when register() has not run or the layer under this key is of another type.
        IAnimation a = PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER);
        // Unchecked cast: only ModifierLayer<IAnimation> instances are created for this key.
        return a instanceof ModifierLayer<?> ml ? (ModifierLayer<IAnimation>) ml : null;
    }

    // ---- pose builds (left arm mirrors the right by negated roll) ----

    private static KeyframeAnimation build(Pose pose) {
        // Angles passed through arm() are in degrees; the keyframe calls there set the degrees
        // flag.
        KeyframeAnimation.AnimationBuilder b = new KeyframeAnimation.AnimationBuilder(AnimationFormat.JSON_EMOTECRAFT);
        // For example, TAKING_STRAIN is named "dxdtensura_taking_strain".
        b.name = "dxdtensura_" + pose.name().toLowerCase(Locale.ROOT);
        switch (pose) {
            case BOOST -> {
                b.endTick = 12;
                arm(b.rightArm, 0, 0, 0, 0);
                // Reaches the raised fist by tick 3, holds it until 8 and is back at rest by 12.
                arm(b.rightArm, 3, -100, -15, 0);     // fist thrown up
                arm(b.rightArm, 8, -100, -15, 0);
                arm(b.rightArm, 12, 0, 0, 0);
            }
            case EXPLOSION -> {
                b.endTick = 18;
                // Both arms sweep forward and out to the sides; the left arm's
                // roll is the negation of the right's.
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 3, -35, 0, 35);       // right arm reaches out (roll +)
                arm(b.rightArm, 12, -35, 0, 35);
                arm(b.rightArm, 18, 0, 0, 0);
                arm(b.leftArm, 0, 0, 0, 0);
                arm(b.leftArm, 3, -35, 0, -35);       // left arm mirrors out (roll −)
                arm(b.leftArm, 12, -35, 0, -35);
                arm(b.leftArm, 18, 0, 0, 0);
                // Head tips with the blast.
                arm(b.head, 0, 0, 0, 0);
                arm(b.head, 3, -15, 0, 0);
                arm(b.head, 12, -15, 0, 0);
                arm(b.head, 18, 0, 0, 0);
            }
            case DRAGON_SHOT -> {
                b.endTick = 14;
                // Right arm thrust forward with a small recoil, then lowered.
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 2, -92, 0, 0);        // thrust forward…
                arm(b.rightArm, 5, -78, 0, 0);
                arm(b.rightArm, 9, -88, 0, 0);        // …recoil and settle
                arm(b.rightArm, 14, 0, 0, 0);
            }
            case TRANSFER -> {
                b.endTick = 16;
                // Right hand reaches out forward, slightly angled.
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 4, -82, 8, 0);        // reach forward,
                arm(b.rightArm, 11, -82, 8, 0);       // held
                arm(b.rightArm, 16, 0, 0, 0);
            }
            case ARMOUR_FORM -> {
                b.endTick = 18;
                // Both arms swing out to the sides and are held while the form
                // builds.
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 5, -15, 0, 70);       // out to the side
                arm(b.rightArm, 12, -15, 0, 70);      // held while charging
                arm(b.rightArm, 18, 0, 0, 0);
                arm(b.leftArm, 0, 0, 0, 0);
                arm(b.leftArm, 5, -15, 0, -70);       // mirrored
                arm(b.leftArm, 12, -15, 0, -70);
                arm(b.leftArm, 18, 0, 0, 0);
                // Head tips with the effort.
                arm(b.head, 0, 0, 0, 0);
                arm(b.head, 5, -20, 0, 0);
                arm(b.head, 12, -20, 0, 0);
                arm(b.head, 18, 0, 0, 0);
            }
            case COUNTDOWN -> {
                // Gauntlet presented high while the off hand rests in front,
                // looping from tick 10 so it holds without snapping.
                b.endTick = 20;
                b.isLooped = true;
                // Loops back to tick 10, after the 0 to 6 rise, so only the constant stretch
                // repeats and the pose holds without dropping back to rest.
                b.returnTick = 10;
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 6, -105, -35, 0);     // gauntlet presented, high
                arm(b.rightArm, 20, -105, -35, 0);
                arm(b.leftArm, 0, 0, 0, 0);
                arm(b.leftArm, 6, -25, 0, -15);
                arm(b.leftArm, 20, -25, 0, -15);
            }
            case WING_ARMS, ARMS_SPREAD -> {
                // Both arms spread like wings and held.
                b.endTick = 10;
                b.isLooped = true;
                // Loops only over ticks 9 to 10, where all keyframes hold the same values, so the
                // pose stays still after the first rise.
                b.returnTick = 9;
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 8, -20, 0, 60);
                arm(b.rightArm, 10, -20, 0, 60);
                arm(b.leftArm, 0, 0, 0, 0);
                arm(b.leftArm, 8, -20, 0, -60);
                arm(b.leftArm, 10, -20, 0, -60);
            }
            case GAUNTLET_UP -> {
                b.endTick = 10; b.isLooped = true; b.returnTick = 9;
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 4, -95, -45, 0);      // gauntlet presented up
                arm(b.rightArm, 10, -95, -45, 0);
            }
            case ARMS_RAISED -> {
                // Both arms swept high.
                b.endTick = 10;
                b.isLooped = true;
                b.returnTick = 9;
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 8, -10, 0, 155);
                arm(b.rightArm, 10, -10, 0, 155);
                arm(b.leftArm, 0, 0, 0, 0);
                arm(b.leftArm, 8, -10, 0, -155);
                arm(b.leftArm, 10, -10, 0, -155);
                arm(b.head, 0, 0, 0, 0);
                arm(b.head, 8, -20, 0, 0);
                arm(b.head, 10, -20, 0, 0);
            }
            case DIVIDE_SLASH -> {
                // One strike on the right arm; the keyframes are shared with
                // the left mirror via {@link DivideSlashAnim#THIRD_PERSON}.
                b.endTick = DivideSlashAnim.TICKS;
                // Each entry is read as tick, pitch, yaw, roll; the tick is truncated to an int.
                for (float[] k : DivideSlashAnim.THIRD_PERSON)
                    arm(b.rightArm, (int) k[0], k[1], k[2], k[3]);
            }
            case DIVIDE_SLASH_LEFT -> {
                // The same strike on the left arm, with yaw and roll negated so
                // the sweep is mirrored.
                b.endTick = DivideSlashAnim.TICKS;
                for (float[] k : DivideSlashAnim.THIRD_PERSON)
                    arm(b.leftArm, (int) k[0], k[1], -k[2], -k[3]);
            }
            case TAKING_RAISE -> {
                // Left gauntlet up, right arm pulled back at the waist.
                b.endTick = 10; b.isLooped = true; b.returnTick = 9;
                arm(b.leftArm, 0, 0, 0, 0);
                arm(b.leftArm, 6, -95, 40, 0);
                arm(b.leftArm, 10, -95, 40, 0);
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 6, -75, -50, 0);   // pulled back to the waist
                arm(b.rightArm, 10, -75, -50, 0);
            }
            case TAKING_STRAIN -> {
                // Holding the stolen power against resistance, head bowed with
                // the effort.
                b.endTick = 10; b.isLooped = true; b.returnTick = 9;
                arm(b.leftArm, 0, 0, 0, 0);
                arm(b.leftArm, 4, -45, 0, -30);
                arm(b.leftArm, 10, -45, 0, -30);
                arm(b.rightArm, 0, 0, 0, 0);
                arm(b.rightArm, 4, -15, 0, 30);
                arm(b.rightArm, 10, -15, 0, 30);
                arm(b.head, 0, 0, 0, 0);
                arm(b.head, 4, 25, 0, 0);   // head bows with the strain
                arm(b.head, 10, 25, 0, 0);
            }
            case COLLAPSE -> {
                // The body drops quickly, holds the kneel, then recovers;
                // every part eases in, holds, and eases back out.
                b.endTick = COLLAPSE_TICKS;
                // The body drops over 8 ticks, holds from 8 to 62 (54 ticks), then rises over the
                // last 10 up to 72.
                int inEnd = 8, outStart = 62;
                offsetY(b.body, 0, 0);
                offsetY(b.body, inEnd, KNEEL_DROP);
                offsetY(b.body, outStart, KNEEL_DROP);   // held over the whole plateau
                offsetY(b.body, COLLAPSE_TICKS, 0);
                // Both legs bend by the same pitch, with no roll.
                for (KeyframeAnimation.StateCollection l : new KeyframeAnimation.StateCollection[]{b.rightLeg, b.leftLeg}) {
                    held(l, inEnd, outStart, 25, 0);
                }
                held(b.torso, inEnd, outStart, 30, 0);   // lean forward
                held(b.head, inEnd, outStart, 35, 0);    // head down
                // Arms hang, rolled slightly outward.
                held(b.rightArm, inEnd, outStart, -20, 6);
                held(b.leftArm, inEnd, outStart, -20, -6);
            }
            default -> { }
        }
        // Every pose stops at its last keyframe; the looped poses loop back before reaching it.
        b.stopTick = b.endTick;
        return b.build();
    }

    /**
     * Rest at 0, ease to the pose by in, hold until out, back to rest at COLLAPSE_TICKS; only
     * suited to the collapse timeline.
     */
    private static void held(KeyframeAnimation.StateCollection part, int in, int out,
                                   float pitch, float roll) {
        arm(part, 0, 0, 0, 0);
        arm(part, in, pitch, 0, roll);
        arm(part, out, pitch, 0, roll);
        arm(part, COLLAPSE_TICKS, 0, 0, 0);
    }

    /** Body Y offset for the collapse kneel. */
    private static final float KNEEL_DROP = -0.4f;

    private static void offsetY(KeyframeAnimation.StateCollection part, int tick, float y) {
        // Parts never enabled keep their normal pose; each part used in a build gets enabled here.
        part.setEnabled(true);
        // Position, not an angle, so the degrees flag is off.
        part.y.addKeyFrame(tick, y, Ease.INOUTSINE, 0, false);
    }

    private static void arm(KeyframeAnimation.StateCollection part, int tick, float pitch, float yaw, float roll) {
        part.setEnabled(true);
        part.pitch.addKeyFrame(tick, pitch, Ease.INOUTSINE, 0, true);
        part.yaw.addKeyFrame(tick, yaw, Ease.INOUTSINE, 0, true);
        part.roll.addKeyFrame(tick, roll, Ease.INOUTSINE, 0, true);
    }

}
