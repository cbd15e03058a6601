// Stand-in for playerAnimator's KeyframeAnimation: timing plus per-part keyframe tracks, built through AnimationBuilder.
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.core.util.Ease;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KeyframeAnimation {
    public final String name;
    public final AnimationFormat format;
    public final int endTick;
    public final int stopTick;
    public final int returnToTick;
    public final boolean isInfinite;
    public final Map<String, StateCollection> bodyParts;

    private KeyframeAnimation(AnimationBuilder builder) {
        this.name = builder.name;
        this.format = builder.format;
        this.endTick = builder.endTick;
        this.stopTick = builder.stopTick;
        this.returnToTick = builder.returnTick;
        this.isInfinite = builder.isLooped;
        this.bodyParts = builder.parts();
    }

    /** One keyframe: at a tick, a value reached with an easing. */
    public record KeyFrame(int tick, float value, Ease ease) {
    }

    /** The keyframes of one axis of one body part. */
    public static final class StateCollection {
        /** One animated axis: keyframes kept sorted by tick; angles given in degrees are stored in radians. */
        public static final class State {
            public final List<KeyFrame> keyFrames = new ArrayList<>();

            /**
             * rotate is ignored here, whereas playerAnimator adds that many extra full turns.
             */
            public void addKeyFrame(int tick, float value, Ease ease, int rotate, boolean degrees) {
                // Every axis is converted here, y included; playerAnimator converts only its angle
                // axes.
                float v = degrees ? (float) Math.toRadians(value) : value;
                int at = 0;
                while (at < keyFrames.size() && keyFrames.get(at).tick() <= tick) at++;
                keyFrames.add(at, new KeyFrame(tick, v, ease));
            }
        }

        /**
         * Only y and the three rotations are kept; playerAnimator's StateCollection also tracks x,
         * z and bending.
         */
        public final State y = new State();
        public final State pitch = new State();
        public final State yaw = new State();
        public final State roll = new State();
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Mutable description of an animation; build() freezes its timing. */
    public static final class AnimationBuilder {
        public final AnimationFormat format;
        public String name = "";
        public int endTick;
        public int stopTick;
        public int returnTick;
        public boolean isLooped;
        public final StateCollection head = new StateCollection();
        public final StateCollection body = new StateCollection();
        public final StateCollection torso = new StateCollection();
        public final StateCollection rightArm = new StateCollection();
        public final StateCollection leftArm = new StateCollection();
        public final StateCollection rightLeg = new StateCollection();
        public final StateCollection leftLeg = new StateCollection();

        public AnimationBuilder(AnimationFormat format) {
            this.format = format;
        }

        private Map<String, StateCollection> parts() {
            Map<String, StateCollection> parts = new LinkedHashMap<>();
            parts.put("head", head);
            parts.put("body", body);
            parts.put("torso", torso);
            parts.put("rightArm", rightArm);
            parts.put("leftArm", leftArm);
            parts.put("rightLeg", rightLeg);
            parts.put("leftLeg", leftLeg);
            return parts;
        }

        public KeyframeAnimation build() {
            return new KeyframeAnimation(this);
        }
    }
}
