package io.github.ralrolin.dxdtensura.client.juggernaut;

import net.minecraft.util.Mth;

/** Pure animation math for the JD, free of game context. */
final class JuggernautAnim {
    // Wing sway — slow, each arm a touch out of step with the next. Radians, and a slow sine.
    static final float SWAY_AMPLITUDE = 6F * Mth.DEG_TO_RAD;
    static final float SWAY_SPEED = 0.06F;
    static final float SWAY_PHASE = 0.9F;

    // The strike lash — a fast sine arc, out and back over LASH_TICKS.
    static final float LASH_ANGLE = -35F * Mth.DEG_TO_RAD;
    static final float LASH_TICKS = 8F;

    // Tail sway — same language, lagging down the spine.
    static final float TAIL_AMPLITUDE = 0.08F;
    static final float TAIL_SPEED = 0.07F;
    static final float TAIL_LAG = 0.4F;

    // A readied charge opens the chest within half a second.
    static final float CHEST_OPEN_TICKS = 10F;

    // Peak gem glow at full charge: the 0.05 base plus the 1.25 ramp.
    static final float CORE_GLOW_MAX = 1.3F;

    // After a shot the wings fan wide for 0.3 s, then settle back over 1.2 s.
    static final float FLARE_HOLD_TICKS = 6F;
    static final float FLARE_TICKS = 30F;

    private JuggernautAnim() {}

    static float wingSway(float ageInTicks, int arm) {
        // Arm n is shifted by n*0.9 rad, so neighbouring arms never peak together. One full sway
        // takes 2π/0.06, about 105 ticks.
        return Mth.sin(ageInTicks * SWAY_SPEED + arm * SWAY_PHASE) * SWAY_AMPLITUDE;
    }

    /** Strike progress over {@link #LASH_TICKS}, clamped to 0..1. */
    static float lashProgress(float ticks) {
        return Mth.clamp(ticks / LASH_TICKS, 0F, 1F);
    }

    static float lash(float progress) {
        // Both ends return exactly 0, so a finished or unstarted strike leaves the arm at rest.
        // The peak of -35° comes at progress 0.5, which is tick 4 of 8.
        return progress <= 0F || progress >= 1F ? 0F : Mth.sin(progress * Mth.PI) * LASH_ANGLE;
    }

    static float tailSway(float ageInTicks, int segment) {
        // The minus sign delays each lower segment by 0.4 rad behind the one above it.
        return Mth.sin(ageInTicks * TAIL_SPEED - segment * TAIL_LAG) * TAIL_AMPLITUDE;
    }

    /** Charge progress 0..1 -> gem emissive strength. */
    static float coreGlow(float progress) {
        float p = Mth.clamp(progress, 0F, 1F);
        // The ramp is quadratic. Half charge gives 0.05 + 1.25*0.25 = 0.3625, and full charge
        // gives 1.3.
        return 0.05F + 1.25F * p * p;
    }

    /** Ticks since the shot was fired -> wing fan 0..1; 0 once the beat has settled. */
    static float wingsFlare(float ticksSince) {
        if (ticksSince < 0F || ticksSince >= FLARE_TICKS) return 0F;
        if (ticksSince <= FLARE_HOLD_TICKS) return 1F;
        // Linear fade over the 24 ticks after the hold. For example, tick 18 gives 1 - 12/24 =
        // 0.5.
        return 1F - (ticksSince - FLARE_HOLD_TICKS) / (FLARE_TICKS - FLARE_HOLD_TICKS);
    }

    /** Charging -> chest open 0..1, a ramp over {@link #CHEST_OPEN_TICKS}. */
    static float chestOpen(float ticksCharging) {
        return Mth.clamp(ticksCharging / CHEST_OPEN_TICKS, 0F, 1F);
    }

    /**
     * Direction from entity to target -> strike arm 0-3 (right) / 4-7 (left),
     * by horizontal side and elevation angle from straight out.
     */
    static int armFor(double rightward, double upward) {
        // A target dead ahead (rightward exactly 0) counts as left.
        int side = rightward > 0 ? 0 : 4;
        // Taking the absolute value lets both sides measure elevation from straight out the same
        // way. With rightward 0, atan2 still returns ±90°.
        double elevation = Math.toDegrees(Math.atan2(upward, Math.abs(rightward)));
        // Example: a target 1 up and 1 to the right is at 45°, which picks arm 0. Cut-offs are
        // 35°, 10° and -15°.
        int arm = elevation > 35 ? 0 : elevation > 10 ? 1 : elevation > -15 ? 2 : 3;
        return side + arm;
    }
}
