/*
 * Builds the particle effects for the gear abilities as code. Each script chains settings on FxKit
 * emitters, such as timing, spawn shape, lifetime, motion, size, colour stops and render style,
 * then passes the emitters to FxKit.fx, which returns a Photon FX. all() binds each script to an
 * FxFile constant through a supplier, so no effect is built until a caller runs that supplier. The
 * scripts share only the private static palette, the IN_HOLD_OUT stop array and the NEAR scale.
 * The only collections they build are emitter lists local to a single call.
 */
package io.github.ralrolin.dxdtensura.client.fx.studio;

import com.lowdragmc.photon.client.fx.FX;

import io.github.ralrolin.dxdtensura.client.fx.FxFile;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.BUBBLE;
import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.CORE;
import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.FLARE;
import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.GLOW;
import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.RING;
import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.SHARD;
import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.SIGIL;
import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.STAR;
import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.WISP;
import static io.github.ralrolin.dxdtensura.client.fx.studio.FxKit.alpha;

/**
 * The procedural scripts for the gear effects. Each method builds the effect for one
 * {@link FxFile}; {@link #all()} maps every {@link FxFile} to a supplier of its effect.
 */
public final class GearFxLibrary {

    /**
     * The constructor is private and empty, and every member of the class is static, so no
     * instance is ever needed or created from outside.
     */
    private GearFxLibrary() {}

    // Shared palette (RGB ints; alpha is applied per colour stop).
    private static final int WHITE_HOT = 0xFFF0E0;
    /**
     * The jewel greens run from pale to deep. In the scripts below the pale shade usually sits at
     * the opaque first stop and the deep shade at the transparent last stop, so a particle darkens
     * as it fades.
     */
    private static final int JEWEL_PALE = 0xD8FFE0;
    private static final int JEWEL_GREEN = 0x3CFF64;
    private static final int DEEP_GREEN  = 0x0A8A2A;
    /**
     * GOLD is the warm accent in the jewel and transfer effects: the last stop of bladeCharged and
     * transferStream, and the flash and shockwave tint that evolution(true) uses instead of green.
     */
    private static final int GOLD        = 0xFFC23A;
    /**
     * The red family, from HOT_RED down to SOOT, feeds the crimson effects. Brighter entries open
     * a gradient and darker ones close it, which gives the fade toward dark red or soot at the end
     * of a particle's life.
     */
    private static final int HOT_RED     = 0xFF3A28;
    private static final int EMBER       = 0xFF5A1E;
    private static final int CRIMSON     = 0xE0102A;
    private static final int DEEP_CRIMSON = 0x6A0010;
    private static final int DARK_RED    = 0x3A0008;
    /**
     * SOOT is the darkest colour in the palette. Each smoke(...) layer in this class includes it
     * in its colours, mostly as the transparent last stop.
     */
    private static final int SOOT        = 0x1A0A0C;
    /**
     * The holy colours serve the blade and Ascalon scripts; ASH is used only by the smoke in
     * holyBurn.
     */
    private static final int HOLY_WHITE = 0xFFF4D0;
    private static final int HOLY_GOLD = 0xFFC83A;
    private static final int DEEP_GOLD = 0xB07A10;
    private static final int ASH       = 0x4A4440;

    // Colour stops: fade in, hold, fade out.
    private static final float[] IN_HOLD_OUT = {0.0f, 0.4f, 1.0f};

    // Ice / crystal colours
    private static final int ICE_WHITE = 0xF2FAFF;
    /**
     * The ice colours, from ICE_WHITE through ICE_BLUE and DEEP_BLUE to NAVY, serve the wings,
     * Divide, Half Dimension, compression, divine armour, taken-jewel and emperor scripts. They
     * are ordered from brightest to darkest for the same fade-out pattern as the reds.
     */
    private static final int ICE_BLUE  = 0x8ED8FF;
    private static final int DEEP_BLUE = 0x2F7FE0;
    private static final int NAVY      = 0x0C2556;

    /**
     * NEAR is passed as k to gauntletSummon and gauntletDismiss. With k = 0.35 a spawn radius of
     * 0.9 becomes 0.315 and a size of 0.06 becomes 0.021, so the near variants are about a third
     * of the full-size ones.
     */
    private static final float NEAR = 0.35f;   // scale for the near-camera gauntlet variants

    /** Every gear effect, keyed by the file it is baked to. */
    public static Map<FxFile, Supplier<FX>> all() {
        // An EnumMap iterates in the declaration order of the FxFile constants, whatever order the
        // puts run in. Calling put twice for one constant would silently replace the first
        // supplier.
        Map<FxFile, Supplier<FX>> effects = new EnumMap<>(FxFile.class);
        // Method references are not invoked here. Each call to a supplier's get() reruns the
        // script, so every effect is built on demand and not when the map is filled.
        effects.put(FxFile.EXPLOSION, GearFxLibrary::explosion);
        effects.put(FxFile.EXPLOSION_JEWEL, GearFxLibrary::explosionJewel);
        effects.put(FxFile.EXPLODING_AURA, GearFxLibrary::explodingAura);
        effects.put(FxFile.BOOST_JEWEL, GearFxLibrary::boostJewel);
        effects.put(FxFile.JEWEL_BLAZE, GearFxLibrary::jewelBlaze);
        effects.put(FxFile.CHANT_ORBS, GearFxLibrary::chantOrbs);
        effects.put(FxFile.JUGGERNAUT_MASS, GearFxLibrary::juggernautMass);
        // The three charge-aura stages differ only in their arguments: rate rises 0.35 → 0.7 →
        // 1.1, base size 0.42 → 0.52 → 0.62, opacity 0.5 → 0.6 → 0.7 and glow intensity 1.3 → 1.45
        // → 1.6. Only the third stage passes true and gains the ember layer.
        effects.put(FxFile.CHARGE_AURA_1, () -> chargeAura(0.35f, 0.42f, 0.5f, 1.3f, false));
        effects.put(FxFile.CHARGE_AURA_2, () -> chargeAura(0.7f, 0.52f, 0.6f, 1.45f, false));
        effects.put(FxFile.CHARGE_AURA_3, () -> chargeAura(1.1f, 0.62f, 0.7f, 1.6f, true));
        effects.put(FxFile.RESET, GearFxLibrary::reset);
        effects.put(FxFile.TRANSFER_STREAM, GearFxLibrary::transferStream);
        effects.put(FxFile.TRANSFER_ARRIVE, GearFxLibrary::transferArrive);
        effects.put(FxFile.TRANSFER_MOTES, GearFxLibrary::transferMotes);
        effects.put(FxFile.DRAGON_SHOT_MUZZLE, GearFxLibrary::dragonShotMuzzle);
        effects.put(FxFile.DRAGON_SHOT_TRAIL, GearFxLibrary::dragonShotTrail);
        effects.put(FxFile.DRAGON_SHOT_IMPACT, GearFxLibrary::dragonShotImpact);
        // Both evolution entries run the same script: false gives the standard pillar, and true
        // gives the taller, longer, gold-tinted gift version.
        effects.put(FxFile.EVOLUTION, () -> evolution(false));
        effects.put(FxFile.EVOLUTION_GIFT, () -> evolution(true));
        effects.put(FxFile.COUNTDOWN_AURA, GearFxLibrary::countdownAura);
        effects.put(FxFile.COUNTDOWN_PULSE, GearFxLibrary::countdownPulse);
        effects.put(FxFile.ARMOUR_FORM, GearFxLibrary::armourForm);
        effects.put(FxFile.ARMOUR_SHATTER, GearFxLibrary::armourShatter);
        effects.put(FxFile.RAGE_AURA, GearFxLibrary::rageAura);
        effects.put(FxFile.RAGE_PULSE, GearFxLibrary::ragePulse);
        effects.put(FxFile.ASCALON_DRAW, GearFxLibrary::ascalonDraw);
        effects.put(FxFile.ASCALON_STORE, GearFxLibrary::ascalonStore);
        effects.put(FxFile.BLADE_GLINT, GearFxLibrary::bladeGlint);
        effects.put(FxFile.HOLY_STRIKE, GearFxLibrary::holyStrike);
        effects.put(FxFile.BLADE_CHARGED, GearFxLibrary::bladeCharged);
        effects.put(FxFile.HOLY_BURN, GearFxLibrary::holyBurn);
        effects.put(FxFile.INCANTATION_PULSE, GearFxLibrary::incantationPulse);
        effects.put(FxFile.PRIMED_AURA, GearFxLibrary::primedAura);
        effects.put(FxFile.JUGGERNAUT_AWAKEN, GearFxLibrary::juggernautAwaken);
        effects.put(FxFile.JUGGERNAUT_AURA, GearFxLibrary::juggernautAura);
        effects.put(FxFile.CLAW_STRIKE, GearFxLibrary::clawStrike);
        effects.put(FxFile.SHOCKWAVE, GearFxLibrary::shockwave);
        effects.put(FxFile.SMASHER_CHARGE, GearFxLibrary::smasherCharge);
        effects.put(FxFile.SMASHER_MUZZLE, GearFxLibrary::smasherMuzzle);
        effects.put(FxFile.SMASHER_IMPACT, GearFxLibrary::smasherImpact);
        effects.put(FxFile.JUGGERNAUT_END, GearFxLibrary::juggernautEnd);
        effects.put(FxFile.SMASHER_CORE, GearFxLibrary::smasherCore);
        effects.put(FxFile.WINGS_SUMMON, GearFxLibrary::wingsSummon);
        effects.put(FxFile.WINGS_DISMISS, GearFxLibrary::wingsDismiss);
        effects.put(FxFile.DIVIDE_BURST, GearFxLibrary::divideBurst);
        effects.put(FxFile.DIVIDE_SPARKLES, GearFxLibrary::divideSparkles);
        effects.put(FxFile.DIVIDE_CRACKLE, GearFxLibrary::divideCrackle);
        effects.put(FxFile.DIVIDED_ORBIT, GearFxLibrary::dividedOrbit);
        effects.put(FxFile.DIVIDE_VENT, GearFxLibrary::divideVent);
        // The full-size gauntlet entries pass k = 1, so every value multiplied by k stays as
        // written. The _NEAR entries below pass the NEAR constant instead.
        effects.put(FxFile.GAUNTLET_SUMMON, () -> gauntletSummon(1f));
        effects.put(FxFile.GAUNTLET_DISMISS, () -> gauntletDismiss(1f));
        effects.put(FxFile.GAUNTLET_SUMMON_NEAR, () -> gauntletSummon(NEAR));
        effects.put(FxFile.GAUNTLET_DISMISS_NEAR, () -> gauntletDismiss(NEAR));
        effects.put(FxFile.HALF_DIMENSION, GearFxLibrary::halfDimension);
        effects.put(FxFile.COMPRESSION, GearFxLibrary::compression);
        effects.put(FxFile.DIVINE_ARMOUR_FORM, GearFxLibrary::divineArmourForm);
        effects.put(FxFile.DIVINE_ARMOUR_SHATTER, GearFxLibrary::divineArmourShatter);
        effects.put(FxFile.DIVINE_JEWEL_BLAZE, GearFxLibrary::divineJewelBlaze);
        effects.put(FxFile.LIGHT_COLUMN, GearFxLibrary::lightColumn);
        effects.put(FxFile.ARM_VENT, GearFxLibrary::armVent);
        effects.put(FxFile.ARM_FLASH, GearFxLibrary::armFlash);
        effects.put(FxFile.TAKEN_JEWEL, GearFxLibrary::takenJewel);
        effects.put(FxFile.TAKEN_SMASH, GearFxLibrary::takenSmash);
        effects.put(FxFile.TAKEN_DOME, GearFxLibrary::takenDome);
        effects.put(FxFile.DRAGON_DIVIDE_SHOT, GearFxLibrary::dragonDivideShot);
        effects.put(FxFile.DRAGON_DIVIDE_HIT, GearFxLibrary::dragonDivideHit);
        effects.put(FxFile.EMPEROR_MOTES, GearFxLibrary::emperorMotes);
        effects.put(FxFile.EMPEROR_ORB_BURST, GearFxLibrary::emperorOrbBurst);
        effects.put(FxFile.JEWEL_GLOW, GearFxLibrary::jewelGlow);
        effects.put(FxFile.JEWEL_STREAM, GearFxLibrary::jewelStream);
        effects.put(FxFile.EMPEROR_FADE, GearFxLibrary::emperorFade);
        effects.put(FxFile.PENETRATE, GearFxLibrary::penetrate);
        effects.put(FxFile.DEMONIC_POWER_BURST, GearFxLibrary::demonicPowerBurst);
        effects.put(FxFile.MAGIC_CIRCLE, GearFxLibrary::magicCircle);
        effects.put(FxFile.MAGIC_CIRCLE_ARRIVE, GearFxLibrary::magicCircleArrive);
        effects.put(FxFile.DEVIL_WINGS_OPEN, GearFxLibrary::devilWingsOpen);
        // A new EnumMap is built on each call to all(), so a caller that changes the returned map
        // does not affect later calls.
        return effects;
    }

    /**
     * stops returns its varargs array as given, so a literal such as stops(0f, 0.3f, 1f) can be
     * written inline. The scripts give positions that rise from 0 at the start of a particle's
     * life to 1 at its end.
     */
    private static float[] stops(float... t) {
        return t;
    }

    /**
     * colours returns its varargs array as given. Each entry is built by alpha(a, rgb) and pairs
     * with the stop at the same index, so stops(0f, 1f) with two colours blends from the first
     * colour to the second over a particle's life.
     */
    private static int[] colours(int... argb) {
        return argb;
    }

    // -- Wings -------------------------------------------------------------------------------

    /** Wings spread open: a spray of streaks fans out. */
    static FX wingsSummon() {
        // Two layers. The "fan" layer bursts 40 particles at tick 0 from a 0.15 sphere at speed
        // 6–10, with friction 0.8 slowing them. Its IN_HOLD_OUT gradient goes from opaque
        // ICE_WHITE, to 230-alpha ICE_BLUE at 0.4, to transparent DEEP_BLUE. The single "flash"
        // particle sits 0.3 up and 0.2 along z, and its alpha falls from 180 to 0 over its 8-tick
        // life.
        return FxKit.fx(
                // a quick spray of streaks as they expand
                FxKit.emit("fan").once(10).burst(0, 40).sphere(0.15f, 1f).life(8, 14)
                        .speed(6, 10).size(0.08f, 0.14f).streak(2f).friction(0.8f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(230, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(CORE, 2.1f),
                // a soft burst of light as they open
                FxKit.emit("flash").at(0, 0.3f, 0.2f).once(8).burst(0, 1).life(8, 8)
                        .size(2.4f, 2.4f)
                        .colours(stops(0f, 1f), colours(alpha(180, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .softGlow(GLOW, 1.5f));
    }

    /** Wings close: motes drift off and slowly fall. */
    static FX wingsDismiss() {
        // One layer of 26 motes. Motion comes from a low speed of 0.2–0.6 plus a positive gravity
        // of 0.15; scripts that drift particles upward use rise instead. The first colour has
        // alpha 220, not 255, so the motes never reach full opacity.
        return FxKit.fx(FxKit.emit("motes").once(12).burst(0, 26).world().sphere(0.7f, 1f)
                .life(10, 18).speed(0.2f, 0.6f).size(0.07f, 0.12f).gravity(0.15f)
                .colours(IN_HOLD_OUT, colours(alpha(220, ICE_WHITE), alpha(160, ICE_BLUE), alpha(0, NAVY)))
                .glow(CORE, 1.7f));
    }

    // -- Divide ------------------------------------------------------------------------------

    /** Divide: a bright burst, a soft bloom and an expanding ring. */
    static FX divideBurst() {
        // Three single-particle layers all emitted at tick 0, with lives of 8, 10 and 9 ticks, so
        // all three are gone by tick 10. The burst uses the seven-value grow form. The ring uses
        // the five-value grow form with 5 as both its first and last value, the same pattern as
        // the other expanding rings in this class.
        return FxKit.fx(
                FxKit.emit("burst").once(10).burst(0, 1).life(8, 8).size(1.5f, 1.5f)
                        .grow(1f, 0f, 0.5f, 0.25f, 1f, 1f, 0.4f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(200, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(FLARE, 2.2f),
                FxKit.emit("bloom").once(12).burst(0, 1).life(10, 10).size(3f, 3f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(130, ICE_WHITE), alpha(80, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .softGlow(GLOW, 1.6f),
                FxKit.emit("ring").once(10).burst(0, 1).life(9, 9).size(0.5f, 0.5f)
                        .grow(5f, 0f, 1f, 1f, 5f)
                        .colours(stops(0f, 1f), colours(alpha(220, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(RING, 1.8f));
    }

    /** Crystalline star-sparkles around the form. */
    static FX divideSparkles() {
        // Sixteen star particles burst at tick 0. The symmetric spin range of −12 to 12 turns each
        // star a random amount either way, and friction 0.86 brakes their speed of 2–5.
        return FxKit.fx(FxKit.emit("stars").once(16).burst(0, 16).world().sphere(0.4f, 1f)
                .life(10, 16).speed(2, 5).size(0.22f, 0.38f).spin(-12f, 12f).friction(0.86f)
                .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(240, ICE_BLUE), alpha(0, DEEP_BLUE)))
                .glow(STAR, 2.2f));
    }

    /** A short stream of electric crackle over the body. */
    static FX divideCrackle() {
        // Unlike the burst layers, this one uses rate(1.2f), so emission runs over the whole
        // once(20) window instead of at a single tick. Each short particle (life 6–10) is
        // stretched by streak(5f), and its gradient holds near white before fading to ICE_BLUE.
        return FxKit.fx(FxKit.emit("crackle").once(20).rate(1.2f).world().sphere(0.25f, 1f)
                .life(6, 10).rise(0.12f, 0.2f).size(0.035f, 0.06f).streak(5f)
                .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(220, ICE_WHITE), alpha(0, ICE_BLUE)))
                .glow(CORE, 2.2f));
    }

    /** Slow star-motes orbiting at chest height while divided. */
    static FX dividedOrbit() {
        // A looping layer, so it keeps emitting while the effect runs instead of stopping after a
        // once window. The circle shape sits at height 0.6. Alpha runs 0 → 220 → 0 over
        // IN_HOLD_OUT, so each mote fades in over the first 40% of its life and then out.
        return FxKit.fx(FxKit.emit("orbit").at(0f, 0.6f, 0f).loop(0.25f).circle(0.75f, 0.1f)
                .life(14, 22).rise(0.01f, 0.03f).size(0.12f, 0.2f).spin(-8f, 8f)
                .colours(IN_HOLD_OUT, colours(alpha(0, ICE_BLUE), alpha(220, ICE_BLUE), alpha(0, DEEP_BLUE)))
                .glow(STAR, 1.8f));
    }

    /** Steam venting from points mirrored on both sides of the back. */
    static FX divideVent() {
        // The emitter count depends on the offset table, so the layers are collected in a list
        // here instead of being written as fx(...) arguments.
        java.util.List<FxKit.Emit> puffs = new java.util.ArrayList<>();
        // Five offsets of the form {x, y, z}. Only x is mirrored across the sides; y runs from
        // −0.35 to 0.65 and z from 0.35 to 0.5.
        float[][] along = {{0.7f, 0.45f, 0.35f}, {1.15f, 0.65f, 0.45f}, {1.6f, 0.5f, 0.5f}, {1.3f, 0.0f, 0.45f}, {0.9f, -0.35f, 0.4f}};
        // side takes only −1 and then 1, because the step of 2 skips 0. Each offset therefore
        // yields two emitters, ten in all.
        for (int side = -1; side <= 1; side += 2) {          // each side of the back
            for (int i = 0; i < along.length; i++) {
                float[] p = along[i];
                // Names come out as vent_r0…vent_r4 for side −1 and vent_l0…vent_l4 for side 1, so
                // all ten differ. For example along[1] gives at(−1.15, 0.65, 0.45) and at(1.15,
                // 0.65, 0.45). Each emitter bursts 6 motes, 60 in total.
                puffs.add(FxKit.emit("vent_" + (side < 0 ? "r" : "l") + i).at(side * p[0], p[1], p[2])
                        .once(14).burst(0, 6).world().sphere(0.22f, 1f).life(14, 22)
                        .speed(0.6f, 1.6f).gravity(0.25f).size(0.06f, 0.11f).friction(0.9f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(200, ICE_BLUE), alpha(0, NAVY)))
                        .glow(CORE, 2f));
            }
        }
        // The list becomes an array because fx takes its emitters as varargs; the empty array only
        // supplies the element type.
        return FxKit.fx(puffs.toArray(new FxKit.Emit[0]));
    }

    /**
     * Half Dimension: three stacked rings expanding outward from the feet up, a dome of light and
     * a scatter of sparkle stars.
     */
    static FX halfDimension() {
        // The three rings are staggered by 3 ticks each and climb from 0.08 to 1 to 2.2. The
        // single dome particle sits at height 1 with size 7, and its stops {0, 0.3, 1} peak at 120
        // alpha early. The 40 stars spawn from a sphere of radius 1.6 with a second argument of
        // 0.2, where most sphere calls here use 1, then fly out at 10–18 with friction 0.92.
        return FxKit.fx(
                halfDimensionRing("ring_low", 0.08f, 0),
                halfDimensionRing("ring_mid", 1f, 3),
                halfDimensionRing("ring_high", 2.2f, 6),
                FxKit.emit("dome").at(0, 1, 0).once(16).burst(0, 1).life(14, 14)
                        .size(7f, 7f).grow(1f, 0f, 0.4f, 0.4f, 1f, 1f, 1.2f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(120, ICE_WHITE), alpha(70, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .softGlow(GLOW, 1.4f),
                FxKit.emit("stars").at(0, 1, 0).once(24).burst(0, 40).world().sphere(1.6f, 0.2f)
                        .life(14, 22).speed(10, 18).size(0.12f, 0.24f).spin(-10f, 10f).friction(0.92f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(220, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(STAR, 2.1f));
    }

    /**
     * Builds the flat ground rings for halfDimension. They differ only in name, height and delay,
     * so changing the look here changes all three at once.
     */
    private static FxKit.Emit halfDimensionRing(String name, float height, int delay) {
        // Each ring is one particle of base size 1 that lives 20 ticks. Its grow values go from 24
        // through 16 back to 24. The middle colour stop sits at 0.6 instead of 0.4, so the ring
        // stays bright longer before fading to DEEP_BLUE.
        return FxKit.emit(name).at(0, height, 0).delay(delay).once(22).burst(0, 1).world()
                .life(20, 20).size(1f, 1f).flat().grow(24f, 0f, 1f, 0.4f, 16f, 1f, 24f)
                .colours(stops(0f, 0.6f, 1f), colours(alpha(255, ICE_WHITE), alpha(200, ICE_BLUE), alpha(0, DEEP_BLUE)))
                .glow(RING, 2f);
    }

    /** Compression: inward streaks collapse to the centre in three waves, then a flash releases. */
    static FX compression() {
        // The inward layer is built on its own because the loop below adds its bursts before it is
        // passed to fx. A negative speed of −4.2 to −3.8 from a 1.6 sphere sends the streaks
        // toward the centre. Alpha 160 → 255 → 0 on stops {0, 0.8, 1} brightens them as they close
        // in, then drops in the last fifth of their life.
        FxKit.Emit inward = FxKit.emit("inward").once(26).world().sphere(1.6f, 0.2f)
                .life(8, 8).speed(-4.2f, -3.8f).size(0.16f, 0.26f).streak(2f)
                .colours(stops(0f, 0.8f, 1f), colours(alpha(160, ICE_BLUE), alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                .glow(SHARD, 1.8f);
        // The loop runs for ticks 0, 8 and 16, adding three waves of 24 streaks, 72 in all. With a
        // life of 8, each wave ends as the next one starts.
        for (int tick = 0; tick < 24; tick += 8) inward.burst(tick, 24);
        // The squeeze bursts match the three waves at ticks 0, 8 and 16, and its five-value grow
        // ends at 0.1 where it starts at 1. The flash waits 22 ticks, past the start of the last
        // wave at 16, and lives 8, so the effect ends by tick 30.
        return FxKit.fx(
                inward,
                FxKit.emit("squeeze").once(24).burst(0, 1).burst(8, 1).burst(16, 1).life(8, 8)
                        .size(2.2f, 2.2f).grow(1f, 0f, 1f, 1f, 0.1f)
                        .colours(stops(0f, 1f), colours(alpha(200, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .softGlow(GLOW, 1.5f),
                FxKit.emit("flash").delay(22).once(10).burst(0, 1).life(8, 8)
                        .size(2.6f, 2.6f).grow(1f, 0f, 0.3f, 1f, 1f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(FLARE, 2.2f)
        );
    }

    /** Scales converge on the user, a divine pillar rises, then a flash, a ground ring and sparks. */
    static FX divineArmourForm() {
        // Same layout as armourForm in the ice palette, without the rising streak layer. The 46
        // scales start on a radius-3.4 sphere with speed −6.6 to −6 and live exactly 10 ticks. The
        // flash, ring and sparks each have delay(10), so they start as the scales expire. The
        // pillar's three-value size (2.2 × 9 × 2.2) appears together with upright(), as with every
        // three-value size in this class.
        return FxKit.fx(
                FxKit.emit("scales").at(0, 1, 0).once(10).burst(0, 46).world().sphere(3.4f, 0.3f)
                        .life(10, 10).speed(-6.6f, -6f).size(0.2f, 0.32f).streak(2f)
                        .colours(stops(0f, 0.8f, 1f), colours(alpha(160, ICE_BLUE), alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(SHARD, 1.8f),
                FxKit.emit("pillar").at(0, 3.5f, 0).once(30).burst(0, 1).life(28, 28)
                        .size(2.2f, 9f, 2.2f).upright().grow(1f, 0f, 0.3f, 0.35f, 1f, 1f, 0.6f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(160, ICE_WHITE), alpha(140, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .softGlow(GLOW, 1.6f),
                FxKit.emit("flash").at(0, 1.1f, 0).delay(10).once(14).burst(0, 1).life(12, 12)
                        .size(6f, 6f).grow(1f, 0f, 0.5f, 0.3f, 1f, 1f, 1.1f)
                        .colours(stops(0f, 0.25f, 1f), colours(alpha(255, ICE_WHITE), alpha(170, ICE_BLUE), alpha(0, NAVY)))
                        .softGlow(GLOW, 2f),
                FxKit.emit("ring").at(0, 0.06f, 0).delay(10).once(16).burst(0, 1).world()
                        .life(16, 16).size(1f, 1f).flat().grow(12f, 0f, 0.8f, 0.3f, 8f, 1f, 12f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, ICE_WHITE), alpha(200, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(RING, 2.2f),
                FxKit.emit("sparks").at(0, 1, 0).delay(10).once(20).burst(0, 36).world().sphere(0.4f, 1f)
                        .life(10, 18).speed(10, 18).size(0.08f, 0.14f).streak(3f).gravity(0.6f).friction(0.9f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(255, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(CORE, 2.2f)
        );
    }

    /** Armour shatter: shards rain, jewels scatter, and a little light escapes. */
    static FX divineArmourShatter() {
        // Same shape as armourShatter with ice colours, 46 shards instead of 40 and a faster 5–10
        // speed. Gravity 1.2 with friction 0.95 makes the shards arc down, while the 18 jewels
        // burst at offset 2, one step after the shards, and rise gently.
        return FxKit.fx(
                FxKit.emit("shards").at(0, 1, 0).once(30).burst(0, 46).world().sphere(0.45f, 0.5f)
                        .life(18, 30).speed(5, 10).size(0.18f, 0.32f).gravity(1.2f).friction(0.95f).spin(-25f, 25f)
                        .colours(stops(0f, 0.7f, 1f), colours(alpha(255, ICE_WHITE), alpha(230, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(SHARD, 1.5f),
                FxKit.emit("flash").at(0, 1, 0).once(10).burst(0, 1).life(8, 8).size(3.5f, 3.5f)
                        .colours(stops(0f, 1f), colours(alpha(220, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .softGlow(GLOW, 1.7f),
                FxKit.emit("jewels").at(0, 1.1f, 0).once(30).burst(2, 18).world().sphere(0.4f, 1f)
                        .life(20, 32).speed(0.5f, 1.5f).size(0.06f, 0.1f).rise(0.02f, 0.05f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(220, DEEP_BLUE), alpha(0, NAVY)))
                        .glow(CORE, 2f)
        );
    }

    /** Jewel blaze: a flare with a white core, repeated spark bursts, and clean expanding rings. */
    static FX divineJewelBlaze() {
        // The spark layer is built first so the loop below can add its repeated bursts.
        // circle(0.08f, 1f) spawns the sparks from a small ring, and streak(2f) with friction 0.8
        // gives them a quick stretched flick.
        FxKit.Emit sparks = FxKit.emit("sparks").once(30).world().circle(0.08f, 1f)
                .life(6, 10).speed(4, 7).size(0.05f, 0.08f).streak(2f).friction(0.8f)
                .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                .glow(CORE, 2.2f);
        // Steps 0, 3, …, 27 give ten bursts of 5 sparks, 50 in all, spread evenly across the
        // once(30) window.
        for (int tick = 0; tick < 30; tick += 3) sparks.burst(tick, 5);
        // The blaze and core particles live 30 ticks, the same as once(30), so they last the whole
        // effect. The pulse rings at ticks 0, 10 and 20 live 9 ticks, so each ring is gone before
        // the next appears. Compared with jewelBlaze this adds the white core layer, uses the ice
        // palette and shrinks the blaze from 2.2 to 1.3.
        return FxKit.fx(
                FxKit.emit("blaze").once(30).burst(0, 1).life(30, 30).size(1.3f, 1.3f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.5f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(FLARE, 1.9f),
                FxKit.emit("core").once(30).burst(0, 1).life(30, 30).size(0.3f, 0.3f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.6f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(CORE, 2f),
                FxKit.emit("pulse").once(30).burst(0, 1).burst(10, 1).burst(20, 1).life(9, 9).size(0.5f, 0.5f)
                        .grow(5f, 0f, 1f, 1f, 5f)
                        .colours(stops(0f, 1f), colours(alpha(230, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(RING, 1.8f),
                sparks
        );
    }

    /** Arm vent: two bursts of steam motes and a soft puff. */
    static FX armVent() {
        // The motes come in two bursts, 10 at tick 0 and 6 at tick 4, 16 in all. They spread from
        // a 0.15 sphere with gravity 0.25 and friction 0.9. The single puff grows from its 0.5
        // base with grow values running 1.6 to 1.6, and its alpha falls from 160 to 0.
        return FxKit.fx(
                // a burst of motes, then a lighter second burst
                FxKit.emit("motes").once(16).burst(0, 10).burst(4, 6).world().sphere(0.15f, 1f)
                        .life(14, 22).speed(0.8f, 1.8f).gravity(0.25f).size(0.06f, 0.1f).friction(0.9f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(200, ICE_BLUE), alpha(0, NAVY)))
                        .glow(CORE, 2f),
                // a soft expanding puff of light
                FxKit.emit("puff").once(10).burst(0, 1).life(10, 10).size(0.5f, 0.5f)
                        .grow(1.6f, 0f, 1f, 1f, 1.6f)
                        .colours(stops(0f, 1f), colours(alpha(160, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(GLOW, 1.4f)
        );
    }

    /** Arm flash: a soft flash + a spray of star glints. */
    static FX armFlash() {
        // The flash uses a five-value grow that ends at 1.5. The 12 star glints spread from a 0.12
        // sphere at 1.5–3 and slow with friction 0.85, fading from ICE_BLUE to DEEP_BLUE.
        return FxKit.fx(
                FxKit.emit("flash").once(12).burst(0, 1).life(12, 12).size(0.9f, 0.9f)
                        .grow(1f, 0f, 0.4f, 0.4f, 1.5f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(FLARE, 1.9f),
                FxKit.emit("stars").once(16).burst(0, 12).world().sphere(0.12f, 1f)
                        .life(10, 16).speed(1.5f, 3f).size(0.05f, 0.08f).friction(0.85f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(STAR, 1.8f)
        );
    }

    /** A taken jewel: a glowing jewel with a halo and a few glints. */
    static FX takenJewel() {
        // The jewel and halo particles live 24 ticks, matching once(24). The halo starts at alpha
        // 0, so it fades in around the jewel instead of popping. The glints add 2 particles at
        // offsets 0, 8 and 16, six in total.
        return FxKit.fx(
                FxKit.emit("jewel").once(24).burst(0, 1).life(24, 24).size(0.3f, 0.3f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(255, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(CORE, 2f),
                FxKit.emit("halo").once(24).burst(0, 1).life(24, 24).size(0.7f, 0.7f)
                        .colours(IN_HOLD_OUT, colours(alpha(0, ICE_BLUE), alpha(200, DEEP_BLUE), alpha(0, NAVY)))
                        .glow(FLARE, 1.6f),
                FxKit.emit("glints").once(24).burst(0, 2).burst(8, 2).burst(16, 2).world().sphere(0.2f, 1f)
                        .life(8, 12).speed(0.3f, 0.8f).size(0.04f, 0.07f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(STAR, 1.8f)
        );
    }

    /** A taken jewel smashed: a flare, a ring, green shards falling and quick sparks. */
    static FX takenSmash() {
        // The burst grows from 0.4 up to 1.6. The shards use two hex colours written inline
        // instead of palette constants. The 22 shards get gravity 0.6, and the 16 sparks stretch
        // with streak(2f) and die within 6–10 ticks.
        return FxKit.fx(
                FxKit.emit("burst").once(14).burst(0, 1).life(14, 14).size(1.4f, 1.4f)
                        .grow(0.4f, 0f, 1f, 1f, 1.6f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(FLARE, 2f),
                FxKit.emit("ring").once(12).burst(0, 1).life(12, 12).size(0.6f, 0.6f)
                        .grow(4f, 0f, 1f, 1f, 4f)
                        .colours(stops(0f, 1f), colours(alpha(230, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(RING, 1.8f),
                FxKit.emit("shards").once(30).burst(0, 22).world().sphere(0.15f, 1f)
                        .life(18, 30).speed(3, 6).gravity(0.6f).size(0.08f, 0.14f).friction(0.9f)
                        .colours(stops(0f, 1f), colours(alpha(255, 0x6DFF95), alpha(0, 0x0E5A24)))
                        .glow(SHARD, 1.7f),
                FxKit.emit("sparks").once(10).burst(0, 16).world().sphere(0.1f, 1f)
                        .life(6, 10).speed(4, 7).size(0.04f, 0.07f).streak(2f).friction(0.8f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(CORE, 2f)
        );
    }

    /** A dome and shell of light swelling around the body with motes rising at its rim. */
    static FX takenDome() {
        // The dome (4.5) and shell (3.4) both sit at height 1, live 20 ticks and start at alpha 0,
        // so they swell in together. Their grow values end at 1.15 and 1.1. The motes come in
        // three bursts of 10 at offsets 0, 6 and 12 from a 1.2 circle and rise 0.06–0.1.
        return FxKit.fx(
                FxKit.emit("dome").at(0, 1, 0).once(20).burst(0, 1).life(20, 20).size(4.5f, 4.5f)
                        .grow(1f, 0f, 0.3f, 1f, 1.15f)
                        .colours(IN_HOLD_OUT, colours(alpha(0, ICE_WHITE), alpha(210, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .softGlow(GLOW, 1.8f),
                FxKit.emit("shell").at(0, 1, 0).once(20).burst(0, 1).life(20, 20).size(3.4f, 3.4f)
                        .grow(1f, 0f, 0.3f, 1f, 1.1f)
                        .colours(IN_HOLD_OUT, colours(alpha(0, ICE_BLUE), alpha(170, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(RING, 1.6f),
                FxKit.emit("motes").once(20).burst(0, 10).burst(6, 10).burst(12, 10).world().circle(1.2f, 1f)
                        .life(14, 20).rise(0.06f, 0.1f).size(0.05f, 0.08f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(CORE, 1.8f)
        );
    }

    /** Dragon divide shot: a shrinking spark, then a pop of stars. */
    static FX dragonDivideShot() {
        // The spark shrinks: its grow values run from 1 down to 0.05 over its 8-tick life. The 14
        // star particles burst at offset 6, while the spark still has two ticks of life left, so
        // the pop overlaps the end of the shrink.
        return FxKit.fx(
                FxKit.emit("spark").once(8).burst(0, 1).life(8, 8).size(1.3f, 1.3f)
                        .grow(1f, 0f, 0.2f, 0.3f, 0.05f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(FLARE, 1.9f),
                FxKit.emit("pop").once(12).burst(6, 14).world().sphere(0.08f, 1f)
                        .life(8, 12).speed(3, 6).size(0.07f, 0.12f).friction(0.85f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(STAR, 1.8f)
        );
    }

    /** Star motes rising around the body. */
    static FX emperorMotes() {
        // A rate-driven layer: motes emit at 0.6 across the once(40) window from a 0.45 sphere at
        // height 1. Each mote lives 20–34 ticks and rises 0.02–0.05.
        return FxKit.fx(FxKit.emit("motes").at(0, 1, 0).once(40).rate(0.6f).world().sphere(0.45f, 1f)
                .life(20, 34).rise(0.02f, 0.05f).size(0.05f, 0.09f)
                .colours(IN_HOLD_OUT, colours(alpha(220, ICE_WHITE), alpha(160, ICE_BLUE), alpha(0, DEEP_BLUE)))
                .glow(STAR, 1.8f));
    }

    /** An orb bursting: a soft flash and sparks. */
    static FX emperorOrbBurst() {
        // The flash is one 1.2-wide particle that lives 6 ticks. The 14 sparks stretch with
        // streak(1.5f) and slow with friction 0.85, fading from ICE_WHITE to transparent ICE_BLUE.
        return FxKit.fx(
                FxKit.emit("flash").once(8).burst(0, 1).life(6, 6).size(1.2f, 1.2f)
                        .colours(stops(0f, 1f), colours(alpha(230, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .softGlow(GLOW, 1.7f),
                FxKit.emit("sparks").once(14).burst(0, 14).world().sphere(0.1f, 1f)
                        .life(6, 12).speed(3, 6).size(0.05f, 0.08f).streak(1.5f).friction(0.85f)
                        .colours(stops(0f, 1f), colours(alpha(255, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(CORE, 2f)
        );
    }

    /** A soft jewel glow with star motes rising from a ring around it. */
    static FX jewelGlow() {
        // The glow particle lives 40 ticks, the full once(40), and its stops {0, 0.5, 1} take
        // alpha 0 → 150 → 0, so it is brightest halfway through. The motes emit at the low rate of
        // 0.3 from a 0.4 circle just below it, and each lives 24–36 ticks.
        return FxKit.fx(
                FxKit.emit("glow").at(0, 0.25f, 0).once(40).burst(0, 1).life(40, 40).size(1.1f, 1.1f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(0, ICE_BLUE), alpha(150, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .softGlow(GLOW, 1.4f),
                FxKit.emit("motes").at(0, 0.2f, 0).once(40).rate(0.3f).world().circle(0.4f, 1f)
                        .life(24, 36).rise(0.015f, 0.03f).size(0.04f, 0.07f)
                        .colours(IN_HOLD_OUT, colours(alpha(220, ICE_WHITE), alpha(180, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(STAR, 1.8f)
        );
    }

    /** Jewel stream: a soft flash with star motes rising around it. */
    static FX jewelStream() {
        // The flash at height 1.1 lives 12 ticks and fades from 230 alpha. The "light" layer emits
        // at rate 3 for the once(30) window from a 0.7 circle near the feet. Its spin range of −8
        // to 8 turns each star either way as it rises.
        return FxKit.fx(
                FxKit.emit("flash").at(0, 1.1f, 0).once(14).burst(0, 1).life(12, 12).size(2.2f, 2.2f)
                        .colours(stops(0f, 1f), colours(alpha(230, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .softGlow(GLOW, 1.8f),
                FxKit.emit("light").at(0, 0.2f, 0).once(30).rate(3f).world().circle(0.7f, 1f)
                        .life(14, 22).rise(0.06f, 0.1f).size(0.08f, 0.14f).spin(-8f, 8f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(220, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(STAR, 2f)
        );
    }

    /** Fading: star motes drift up off the body and a faint glow lingers. */
    static FX emperorFade() {
        // The motes come in two bursts, 30 at offset 0 and 20 at offset 10, 50 in all. They rise
        // 0.04–0.08 over long lives of 30–40. The glow particle lives 30 ticks and fades from 180
        // alpha to 0.
        return FxKit.fx(
                FxKit.emit("motes").at(0, 1, 0).once(40).burst(0, 30).burst(10, 20).world().sphere(0.5f, 1f)
                        .life(30, 40).rise(0.04f, 0.08f).size(0.06f, 0.12f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(200, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(STAR, 2f),
                FxKit.emit("glow").at(0, 1, 0).once(30).burst(0, 1).life(30, 30).size(2.4f, 2.4f)
                        .colours(stops(0f, 1f), colours(alpha(180, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .softGlow(GLOW, 1.5f)
        );
    }

    /** Penetrate: a hot flash, an expanding ring, crack streaks and falling shards. */
    static FX penetrate() {
        // The flash lives only 4 ticks. The ring's seven-value grow climbs from 0.5 toward 4 while
        // its alpha holds above 210 until midway. The 14 cracks travel fast at 12–18 with
        // streak(4f), but friction 0.75 brakes them within their 6–9 ticks. The 12 shards fall
        // under gravity 0.6.
        return FxKit.fx(
                // bright flash at the origin
                FxKit.emit("flash").once(6).burst(0, 1).life(4, 4).size(0.9f, 0.9f)
                        .colours(stops(0f, 1f), colours(alpha(230, WHITE_HOT), alpha(0, HOT_RED)))
                        .glow(CORE, 2.2f),
                // ring rushing outward from the centre
                FxKit.emit("ring").once(10).burst(0, 1).life(10, 10).size(0.5f, 0.5f)
                        .grow(4f, 0f, 0.4f, 0.3f, 2.6f, 1f, 3.6f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, CRIMSON), alpha(210, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(RING, 1.6f),
                // fast crack streaks shooting outward
                FxKit.emit("cracks").once(10).burst(0, 14).world().sphere(0.1f, 1f)
                        .life(6, 9).speed(12, 18).size(0.08f, 0.11f).streak(4f).friction(0.75f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOT_RED), alpha(230, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(SHARD, 1.8f),
                // small shards falling away
                FxKit.emit("shards").once(14).burst(0, 12).world().sphere(0.15f, 1f)
                        .life(8, 14).speed(3, 6).size(0.05f, 0.08f).gravity(0.6f).friction(0.9f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, EMBER), alpha(220, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(CORE, 1.8f)
        );
    }

    /** Demonic Power Burst: a crimson flash, an expanding ring, dark smoke and sparks. */
    static FX demonicPowerBurst() {
        // Like penetrate, but the flash is pure HOT_RED instead of WHITE_HOT. The six smoke puffs
        // use smoke(GLOW) instead of glow, with SOOT and DARK_RED colours; every smoke(...) layer
        // in this class has SOOT among its colours. The 12 sparks stretch with streak(2.5f).
        return FxKit.fx(
                FxKit.emit("flash").once(6).burst(0, 1).life(4, 4).size(1f, 1f)
                        .colours(stops(0f, 1f), colours(alpha(230, HOT_RED), alpha(0, DEEP_CRIMSON)))
                        .glow(CORE, 2f),
                FxKit.emit("ring").once(10).burst(0, 1).life(9, 9).size(0.4f, 0.4f)
                        .grow(4f, 0f, 0.4f, 0.3f, 2.4f, 1f, 3.2f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, CRIMSON), alpha(200, DEEP_CRIMSON), alpha(0, DARK_RED)))
                        .glow(RING, 1.6f),
                FxKit.emit("smoke").once(18).burst(0, 6).world().sphere(0.2f, 1f)
                        .life(12, 18).speed(1f, 2f).size(0.5f, 0.8f).grow(1.6f, 0f, 0.8f, 1f, 1.6f)
                        .colours(IN_HOLD_OUT, colours(alpha(200, SOOT), alpha(150, DARK_RED), alpha(0, SOOT)))
                        .smoke(GLOW),
                FxKit.emit("sparks").once(12).burst(0, 12).world().sphere(0.1f, 1f)
                        .life(6, 10).speed(6, 10).size(0.06f, 0.09f).streak(2.5f).friction(0.85f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOT_RED), alpha(220, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(CORE, 1.8f)
        );
    }

    /** Magic Circle: a spinning sigil on the ground with a soft halo and rising sparks. */
    static FX magicCircle() {
        // All three layers loop. The sigil's spin(10f, 10f) has equal bounds, so it turns at one
        // fixed speed instead of a random one. Four stops {0, 0.15, 0.85, 1} with alphas 0, 230,
        // 230, 0 fade it in over the first 15% of each life, hold it, and fade it out over the
        // last 15%. The halo sits 0.01 higher and 0.4 wider.
        return FxKit.fx(
                FxKit.emit("sigil").at(0, 0.04f, 0).loop(0.1f).world().life(12, 12)
                        .size(3.2f, 3.2f).flat().spin(10f, 10f)
                        .colours(stops(0f, 0.15f, 0.85f, 1f), colours(alpha(0, CRIMSON), alpha(230, CRIMSON), alpha(230, CRIMSON), alpha(0, CRIMSON)))
                        .glow(SIGIL, 1.7f),
                FxKit.emit("halo").at(0, 0.05f, 0).loop(0.1f).world().life(12, 12)
                        .size(3.6f, 3.6f).flat()
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(0, DEEP_CRIMSON), alpha(140, DEEP_CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .softGlow(GLOW, 1.3f),
                FxKit.emit("sparks").at(0, 0.1f, 0).loop(1.2f).world().circle(1.4f, 1f)
                        .life(14, 22).rise(0.05f, 0.1f).size(0.06f, 0.1f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOT_RED), alpha(220, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(CORE, 1.8f)
        );
    }

    /** Arrival-only Magic Circle telegraph. */
    static FX magicCircleArrive() {
        // The one-shot version of magicCircle. The sigil is a single burst instead of a loop and
        // its grow values end at 0.9. The upright column grows from 1 down to 0.3. Twenty sparks
        // rise 0.08–0.16 from a 1.2 circle.
        return FxKit.fx(
                FxKit.emit("sigil").at(0, 0.04f, 0).once(20).burst(0, 1).world().life(18, 18)
                        .size(3.2f, 3.2f).flat().grow(1f, 0f, 1.2f, 1f, 0.9f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(255, HOT_RED), alpha(230, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(SIGIL, 2f),
                FxKit.emit("column").at(0, 1.4f, 0).once(14).burst(0, 1).life(12, 12)
                        .size(1.2f, 3.2f, 1.2f).upright().grow(1f, 0f, 1f, 1f, 0.3f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(200, HOT_RED), alpha(150, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .softGlow(GLOW, 1.5f),
                FxKit.emit("sparks").at(0, 0.2f, 0).once(16).burst(0, 20).world().circle(1.2f, 1f)
                        .life(10, 18).rise(0.08f, 0.16f).size(0.06f, 0.1f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOT_RED), alpha(220, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(CORE, 1.8f)
        );
    }

    /** Dragon divide hit: a ring swelling and fading. */
    static FX dragonDivideHit() {
        // A single 3-wide ring particle. Its five-value grow ends at 1.3, and its alpha fades from
        // 220 ICE_WHITE to 0 over 10 ticks.
        return FxKit.fx(
                FxKit.emit("ring").once(10).burst(0, 1).life(10, 10).size(3f, 3f)
                        .grow(1f, 0f, 0.5f, 1f, 1.3f)
                        .colours(stops(0f, 1f), colours(alpha(220, ICE_WHITE), alpha(0, ICE_BLUE)))
                        .glow(RING, 1.7f)
        );
    }

    /** A tall column of light with star motes sinking down through it. */
    static FX lightColumn() {
        // The column's three-value size of 1.8 × 11 × 1.8 is centred at height 4.5 and lives the
        // whole once(30). The motes have a negative rise (−0.14 to −0.08), so they sink from their
        // start at height 3.6 through the column. They emit at rate 3.
        return FxKit.fx(
                FxKit.emit("column").at(0, 4.5f, 0).once(30).burst(0, 1).life(30, 30)
                        .size(1.8f, 11f, 1.8f).upright().grow(1f, 0f, 0.3f, 0.25f, 1f, 1f, 0.8f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(150, ICE_WHITE), alpha(120, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .softGlow(GLOW, 1.6f),
                FxKit.emit("motes").at(0, 3.6f, 0).once(30).rate(3f).world().circle(1.1f, 1f)
                        .life(16, 24).rise(-0.14f, -0.08f).size(0.12f, 0.22f).spin(-6f, 6f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, ICE_WHITE), alpha(220, ICE_BLUE), alpha(0, DEEP_BLUE)))
                        .glow(STAR, 2f)
        );
    }

    /** Incantation pulse: a ground ring, a rising gust of wisps and bright sparks. */
    static FX incantationPulse() {
        // The flat ground ring grows from 0.8 with grow values climbing to 7. The 24 gust wisps
        // combine an outward speed of 1–2.5 with a rise of 0.1–0.2. The 18 sparks at chest height
        // fall back under gravity 0.4 and fade from WHITE_HOT through EMBER to transparent
        // CRIMSON.
        return FxKit.fx(
                FxKit.emit("ring").at(0, 0.06f, 0).once(14).burst(0, 1).world().life(12, 12)
                        .size(0.8f, 0.8f).flat().grow(7f, 0f, 0.6f, 0.3f, 4.5f, 1f, 7f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, HOT_RED), alpha(190, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(RING, 1.9f),
                FxKit.emit("gust").at(0, 0.1f, 0).once(16).burst(0, 24).world().circle(0.5f, 0.4f)
                        .life(12, 20).speed(1f, 2.5f).size(0.5f, 0.8f).rise(0.1f, 0.2f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.3f)
                        .colours(IN_HOLD_OUT, colours(alpha(220, HOT_RED), alpha(160, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(WISP, 1.6f),
                FxKit.emit("sparks").at(0, 1f, 0).once(14).burst(0, 18).world().sphere(0.3f, 1f)
                        .life(6, 12).speed(6, 12).size(0.06f, 0.1f).streak(2.5f).gravity(0.4f).friction(0.88f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, WHITE_HOT), alpha(255, EMBER), alpha(0, CRIMSON)))
                        .glow(CORE, 2.2f)
        );
    }

    /**
     * Primed: flickering flame wisps, a rising crimson haze, and lightning that arcs and pops
     * (sparks that flare up then die quickly).
     */
    static FX primedAura() {
        // Every layer loops, so the aura lasts as long as the effect runs. The lightning lives
        // only 2–4 ticks at speed 12–20 with streak(6f). Its stops {0, 0.5, 1} keep alpha at 255
        // for the first half, giving the flare-then-vanish look the doc comment describes.
        return FxKit.fx(
                // flame wisps that waft up from the floor
                FxKit.emit("wisps").at(0, 0.05f, 0).loop(1.4f).world().circle(0.5f, 0.6f)
                        .life(14, 22).size(0.5f, 0.9f).rise(0.06f, 0.12f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.4f)
                        .colours(IN_HOLD_OUT, colours(alpha(230, CRIMSON), alpha(180, DEEP_CRIMSON), alpha(0, DARK_RED)))
                        .glow(WISP, 1.4f),
                // a dark crimson haze rising around the user
                FxKit.emit("soot").at(0, 0.3f, 0).loop(0.5f).world().circle(0.55f, 1f)
                        .life(16, 26).size(0.35f, 0.6f).rise(0.04f, 0.08f)
                        .grow(2f, 0f, 0.8f, 1f, 2f)
                        .colours(IN_HOLD_OUT, colours(alpha(150, DARK_RED), alpha(110, SOOT), alpha(0, SOOT)))
                        .smoke(GLOW),
                // lightning: arcs outward that instantly flare up and blink out
                FxKit.emit("lightning").at(0, 1f, 0).loop(0.8f).world().sphere(0.55f, 1f)
                        .life(2, 4).speed(12, 20).size(0.08f, 0.14f).streak(6f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, WHITE_HOT), alpha(255, HOT_RED), alpha(0, CRIMSON)))
                        .glow(CORE, 2.4f)
        );
    }

    /** The awakening: a crimson column slams up, a wide shockwave blast ripples out, debris
     * bursts up and lightning crackles round it, over a dark wave spreading along the ground. */
    static FX juggernautAwaken() {
        // Seven layers, all one-shot. The shockwave and dark_wave are flat rings whose grow values
        // reach 30 and 26, and the dark wave starts 3 ticks after the hot one. The 50 debris
        // pieces fall under gravity 1.2 and spin up to ±30. The lightning (rate 3) and embers
        // (rate 4) emit over their once windows instead of bursting.
        return FxKit.fx(
                // a bright flash swelling around the user
                FxKit.emit("flash").at(0, 3.5f, 0).once(18).burst(0, 1).life(16, 16)
                        .size(9f, 9f).grow(1f, 0f, 0.4f, 0.25f, 1f, 1f, 0.9f)
                        .colours(stops(0f, 0.25f, 1f), colours(alpha(200, WHITE_HOT), alpha(140, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .softGlow(GLOW, 2f),
                // a crimson column exploding up out of it
                FxKit.emit("pillar").at(0, 7f, 0).once(32).burst(0, 1).life(30, 30)
                        .size(4f, 18f, 4f).upright().grow(1f, 0f, 0.3f, 0.3f, 1f, 1f, 0.5f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(170, HOT_RED), alpha(140, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .softGlow(GLOW, 1.6f),
                // a wide shockwave blast ripping out (emissive hot ring + a dark shell behind it)
                FxKit.emit("shockwave").at(0, 0.08f, 0).once(22).burst(0, 1).world().life(20, 20)
                        .size(1f, 1f).flat().grow(30f, 0f, 1f, 0.3f, 18f, 1f, 30f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, HOT_RED), alpha(200, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(RING, 2.2f),
                FxKit.emit("dark_wave").at(0, 0.1f, 0).delay(3).once(26).burst(0, 1).world().life(22, 22)
                        .size(1f, 1f).flat().grow(26f, 0f, 1f, 0.3f, 15f, 1f, 26f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(230, SOOT), alpha(170, DARK_RED), alpha(0, SOOT)))
                        .smoke(RING),
                // jagged earth/rubble bursting up
                FxKit.emit("debris").at(0, 0.6f, 0).once(36).burst(0, 50).world().sphere(1.2f, 1f)
                        .life(20, 36).speed(8, 16).size(0.25f, 0.45f).gravity(1.2f).friction(0.96f).spin(-30f, 30f)
                        .colours(stops(0f, 0.8f, 1f), colours(alpha(255, SOOT), alpha(230, DARK_RED), alpha(0, SOOT)))
                        .smoke(SHARD),
                // crackling lightning arcing round the blast
                FxKit.emit("lightning").at(0, 3f, 0).once(26).rate(3f).world().sphere(2.5f, 1f)
                        .life(2, 4).speed(20, 35).size(0.12f, 0.2f).streak(8f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, WHITE_HOT), alpha(255, HOT_RED), alpha(0, CRIMSON)))
                        .glow(CORE, 2.4f),
                FxKit.emit("embers").at(0, 0.2f, 0).once(30).rate(4f).world().circle(1.8f, 0.5f)
                        .life(16, 26).size(0.1f, 0.18f).rise(0.2f, 0.4f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, EMBER), alpha(220, HOT_RED), alpha(0, CRIMSON)))
                        .glow(CORE, 2f)
        );
    }

    /** Aura: a tall dark crimson haze, crimson glows, and green orbs drifting while active. */
    static FX juggernautAura() {
        // All three layers loop around tall centres, 6.5 for the haze and glows and 4 for the
        // orbs, spawning from spheres of radius 3.6–3.8. Their long lives of 30–72 ticks and tiny
        // rise keep the aura slow. The orbs use four stops {0, 0.2, 0.8, 1}, fading in from
        // transparent JEWEL_PALE and holding green before they fade.
        return FxKit.fx(
                // a tall wreath of dark crimson haze around the user
                FxKit.emit("wisps").at(0, 6.5f, 0).loop(0.45f).world().sphere(3.6f, 0.4f)
                        .life(36, 56).size(1.6f, 2.6f).rise(0.02f, 0.05f)
                        .grow(1.5f, 0f, 0.7f, 1f, 1.5f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(0, DARK_RED), alpha(80, DARK_RED), alpha(0, SOOT)))
                        .smoke(GLOW),
                // soft crimson glows drifting up through it
                FxKit.emit("glows").at(0, 6.5f, 0).loop(0.25f).world().sphere(3.8f, 0.4f)
                        .life(30, 48).size(1.2f, 2f).rise(0.02f, 0.05f)
                        .grow(1f, 0f, 0.6f, 0.4f, 1f, 1f, 0.5f)
                        .colours(stops(0f, 0.4f, 1f), colours(alpha(0, CRIMSON), alpha(90, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .softGlow(GLOW, 1.3f),
                // bright green orbs drifting slowly round the aura
                FxKit.emit("orbs").at(0, 4f, 0).loop(0.35f).world().sphere(3.6f, 0.5f)
                        .life(44, 72).size(0.2f, 0.32f).rise(0.004f, 0.015f)
                        .colours(stops(0f, 0.2f, 0.8f, 1f), colours(alpha(0, JEWEL_PALE), alpha(255, JEWEL_GREEN), alpha(220, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(CORE, 2f)
        );
    }

    /** Claw strike: slashes carry the cuts while a bright flare marks the impact. */
    static FX clawStrike() {
        // Only 5 slashes, each living 3–5 ticks at speed 18–26 with streak(7f). The flare's grow
        // values fall from 1 to 0.2 over 6 ticks. The 14 sparks drop under gravity 0.6, fading
        // through EMBER.
        return FxKit.fx(
                FxKit.emit("slashes").once(8).burst(0, 5).world().sphere(0.1f, 1f)
                        .life(3, 5).speed(18, 26).size(0.18f, 0.28f).streak(7f)
                        .colours(stops(0f, 0.4f, 1f), colours(alpha(255, WHITE_HOT), alpha(255, HOT_RED), alpha(0, CRIMSON)))
                        .glow(CORE, 2.3f),
                FxKit.emit("flare").once(8).burst(0, 1).life(6, 6).size(1.8f, 1.8f)
                        .grow(1f, 0f, 0.5f, 0.3f, 1f, 1f, 0.2f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, WHITE_HOT), alpha(220, HOT_RED), alpha(0, CRIMSON)))
                        .glow(FLARE, 2.2f),
                FxKit.emit("sparks").once(12).burst(0, 14).world().sphere(0.2f, 1f)
                        .life(6, 12).speed(6, 12).size(0.06f, 0.1f).streak(2.5f).gravity(0.6f).friction(0.88f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, WHITE_HOT), alpha(255, EMBER), alpha(0, CRIMSON)))
                        .glow(CORE, 2.1f)
        );
    }

    /** Shockwave: an expanding crimson ring riding a flash, with dark dust roiling at the floor. */
    static FX shockwave() {
        // The flat ring's grow values climb to 8 over 12 ticks. The 3-wide flash is one soft
        // particle that lasts 6 ticks. The 24 dust puffs spread outward at 6–10 from a 0.6 circle,
        // braked by friction 0.85, and swell with grow values of 1.6 at both ends.
        return FxKit.fx(
                FxKit.emit("ring").at(0, 0.08f, 0).once(14).burst(0, 1).world().life(12, 12)
                        .size(1f, 1f).flat().grow(8f, 0f, 0.8f, 0.3f, 5.5f, 1f, 8f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, HOT_RED), alpha(190, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(RING, 2f),
                FxKit.emit("flash").at(0, 0.6f, 0).once(8).burst(0, 1).life(6, 6).size(3f, 3f)
                        .colours(stops(0f, 1f), colours(alpha(200, HOT_RED), alpha(0, CRIMSON)))
                        .softGlow(GLOW, 1.6f),
                FxKit.emit("dust").at(0, 0.1f, 0).once(20).burst(0, 24).world().circle(0.6f, 0.3f)
                        .life(12, 20).speed(6, 10).size(0.5f, 0.9f).rise(0.01f, 0.03f).friction(0.85f)
                        .grow(1.6f, 0f, 0.8f, 1f, 1.6f)
                        .colours(IN_HOLD_OUT, colours(alpha(150, DARK_RED), alpha(100, SOOT), alpha(0, SOOT)))
                        .smoke(GLOW)
        );
    }

    /** Smasher charge: green and orange streaks drawn inward. */
    static FX smasherCharge() {
        // Both layers only loop; they set no once or burst. Negative speeds pull the streaks
        // inward from spheres of radius 3.5 and 3. The green loop runs at 4 against 2.5 for
        // orange. The orange gradient uses EMBER for all three stops and varies only alpha, 0 →
        // 230 → 0.
        return FxKit.fx(
                FxKit.emit("green").loop(4f).world().sphere(3.5f, 0.2f)
                        .life(14, 18).speed(-5f, -4f).size(0.25f, 0.4f).streak(3f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(0, JEWEL_GREEN), alpha(230, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(CORE, 1.6f),
                FxKit.emit("orange").loop(2.5f).world().sphere(3f, 0.2f)
                        .life(14, 18).speed(-4.5f, -3.5f).size(0.2f, 0.32f).streak(3f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(0, EMBER), alpha(230, EMBER), alpha(0, EMBER)))
                        .glow(CORE, 1.6f)
        );
    }

    /** Smasher core: a steady green glow with a pale heart and a twinkle. */
    static FX smasherCore() {
        // Three looping single-position layers with no spawn shape. The core (2–2.6) and heart
        // (0.7–0.9) emit at loop 1 with short lives of 6 and 4. The rarer twinkle at loop 0.3 adds
        // a 2.2 FLARE that fades from JEWEL_GREEN.
        return FxKit.fx(
                FxKit.emit("core").loop(1f).life(6, 6).size(2f, 2.6f)
                        .colours(stops(0f, 1f), colours(alpha(200, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(GLOW, 1.8f),
                FxKit.emit("heart").loop(1f).life(4, 4).size(0.7f, 0.9f)
                        .colours(stops(0f, 1f), colours(alpha(220, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(CORE, 1.8f),
                FxKit.emit("twinkle").loop(0.3f).life(4, 4).size(2.2f, 2.2f)
                        .colours(stops(0f, 1f), colours(alpha(230, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(FLARE, 1.9f)
        );
    }

    /** Smasher muzzle: a big green flash, a flare, an expanding ring and a spray of sparks. */
    static FX smasherMuzzle() {
        // The flash is 9 wide with stops {0, 0.3, 1}. The flare is 6 wide with IN_HOLD_OUT. The
        // ring grows from base 1 with grow values up to 10 over 10 ticks. The 40 sparks fly at
        // 12–24 with streak(3f) and friction 0.9.
        return FxKit.fx(
                FxKit.emit("flash").once(14).burst(0, 1).life(12, 12).size(9f, 9f)
                        .grow(1f, 0f, 0.5f, 0.3f, 1f, 1f, 0.8f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(255, JEWEL_PALE), alpha(200, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .softGlow(GLOW, 2.2f),
                FxKit.emit("flare").once(10).burst(0, 1).life(8, 8).size(6f, 6f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.3f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, JEWEL_PALE), alpha(230, JEWEL_GREEN), alpha(0, JEWEL_GREEN)))
                        .glow(FLARE, 2.4f),
                FxKit.emit("ring").once(12).burst(0, 1).life(10, 10).size(1f, 1f)
                        .grow(10f, 0f, 1f, 1f, 10f)
                        .colours(stops(0f, 1f), colours(alpha(240, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(RING, 2f),
                FxKit.emit("sparks").once(16).burst(0, 40).world().sphere(0.5f, 1f)
                        .life(8, 16).speed(12, 24).size(0.08f, 0.14f).streak(3f).friction(0.9f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, JEWEL_PALE), alpha(255, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(CORE, 2.2f)
        );
    }

    /** Smasher impact: a huge flash, an expanding sphere, sparks, green fire and lingering smoke. */
    static FX smasherImpact() {
        // Five layers. The flash (10 wide) and expanding sphere start at tick 0. The 60 sparks fly
        // at 14–28, fall under gravity 0.8 and end in EMBER instead of green. The green fire
        // swells and rises. The smoke bursts 18 puffs at offset 4, after the flash, and lives
        // 36–56 ticks.
        return FxKit.fx(
                FxKit.emit("flash").once(16).burst(0, 1).life(14, 14).size(10f, 10f)
                        .grow(1f, 0f, 0.6f, 0.25f, 1f, 1f, 0.9f)
                        .colours(stops(0f, 0.2f, 1f), colours(alpha(255, JEWEL_PALE), alpha(200, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .softGlow(GLOW, 2.2f),
                FxKit.emit("sphere").once(14).burst(0, 1).life(12, 12).size(1f, 1f)
                        .grow(10f, 0f, 1f, 0.35f, 7f, 1f, 10f)
                        .colours(stops(0f, 1f), colours(alpha(240, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(RING, 2f),
                FxKit.emit("sparks").once(26).burst(0, 60).world().sphere(0.5f, 1f)
                        .life(12, 22).speed(14, 28).size(0.1f, 0.18f).streak(3f).gravity(0.8f).friction(0.93f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, JEWEL_PALE), alpha(255, JEWEL_GREEN), alpha(0, EMBER)))
                        .glow(CORE, 2.2f),
                FxKit.emit("fire").once(24).burst(0, 24).world().sphere(1f, 1f)
                        .life(12, 20).speed(3, 7).size(1.2f, 2f).rise(0.03f, 0.08f).friction(0.85f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.4f)
                        .colours(IN_HOLD_OUT, colours(alpha(220, JEWEL_GREEN), alpha(160, DEEP_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(GLOW, 1.6f),
                FxKit.emit("smoke").once(50).burst(4, 18).world().sphere(1.2f, 1f)
                        .life(36, 56).speed(1.5f, 3.5f).size(1.6f, 2.6f).rise(0.03f, 0.06f).friction(0.9f)
                        .grow(2f, 0f, 0.8f, 1f, 2f)
                        .colours(IN_HOLD_OUT, colours(alpha(160, SOOT), alpha(110, SOOT), alpha(0, SOOT)))
                        .smoke(GLOW)
        );
    }

    /** The end: a crimson flash, a burst of mist and smoke, and falling shards. */
    static FX juggernautEnd() {
        // Every layer is centred 3–3.5 up instead of at the feet. The 26 mist wisps spread at 6–11
        // and swell. The 22 smoke puffs drift out slowly and rise 0.01–0.03. The 30 shards fall
        // under gravity 1.2 and spin up to ±25.
        return FxKit.fx(
                FxKit.emit("flash").at(0, 3.5f, 0).once(12).burst(0, 1).life(10, 10).size(6f, 6f)
                        .colours(stops(0f, 1f), colours(alpha(200, HOT_RED), alpha(0, CRIMSON)))
                        .softGlow(GLOW, 1.7f),
                FxKit.emit("mist").at(0, 3.5f, 0).once(24).burst(0, 26).world().sphere(2f, 0.6f)
                        .life(14, 22).speed(6, 11).size(0.8f, 1.3f).friction(0.9f)
                        .grow(1.6f, 0f, 0.8f, 1f, 1.6f)
                        .colours(IN_HOLD_OUT, colours(alpha(170, HOT_RED), alpha(110, CRIMSON), alpha(0, DARK_RED)))
                        .glow(WISP, 1.6f),
                FxKit.emit("smoke").at(0, 3f, 0).once(40).burst(0, 22).world().sphere(2f, 0.6f)
                        .life(26, 44).speed(3, 7).size(1.4f, 2.2f).rise(0.01f, 0.03f).friction(0.9f)
                        .grow(2f, 0f, 0.8f, 1f, 2f)
                        .colours(IN_HOLD_OUT, colours(alpha(190, DARK_RED), alpha(140, SOOT), alpha(0, SOOT)))
                        .smoke(GLOW),
                FxKit.emit("shards").at(0, 3.5f, 0).once(36).burst(0, 30).world().sphere(1.5f, 0.5f)
                        .life(20, 34).speed(4, 9).size(0.25f, 0.45f).gravity(1.2f).friction(0.95f).spin(-25f, 25f)
                        .colours(stops(0f, 0.7f, 1f), colours(alpha(255, HOT_RED), alpha(230, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(SHARD, 1.5f)
        );
    }

    /** Holy burn: ash smoke rising and a faint sizzle of golden sparks. */
    static FX holyBurn() {
        // Six smoke puffs rise and swell, with grow values of 2 at both ends, and fade from ASH to
        // transparent SOOT. The 8 sizzle sparks are tiny (0.04–0.06) and rise briefly over 6–10
        // ticks.
        return FxKit.fx(
                // ash wisps rising off the burn
                FxKit.emit("smoke").once(20).burst(0, 6).world().sphere(0.15f, 1f).life(14, 22)
                        .speed(0.5f, 1f).size(0.3f, 0.5f).rise(0.03f, 0.06f)
                        .grow(2f, 0f, 0.8f, 1f, 2f)
                        .colours(IN_HOLD_OUT, colours(alpha(150, ASH), alpha(110, ASH), alpha(0, SOOT)))
                        .smoke(GLOW),
                // a faint sizzle of sparks
                FxKit.emit("sizzle").once(10).burst(0, 8).world().sphere(0.12f, 1f).life(6, 10)
                        .speed(1f, 2.5f).size(0.04f, 0.06f).rise(0.04f, 0.08f)
                        .colours(stops(0f, 1f), colours(alpha(255, HOLY_GOLD), alpha(0, DEEP_GOLD)))
                        .glow(CORE, 2f)
        );
    }

    /** Charged blade: jewel-green motes drifting off it. */
    static FX bladeCharged() {
        // A single looping layer of small motes from a 0.35 sphere with slight outward speed and
        // rise. The gradient goes from opaque JEWEL_PALE to 220 JEWEL_GREEN, then to transparent
        // GOLD.
        return FxKit.fx(
                FxKit.emit("motes").loop(0.5f).world().sphere(0.35f, 1f).life(10, 16)
                        .speed(0.2f, 0.6f).size(0.05f, 0.09f).rise(0.01f, 0.03f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, JEWEL_PALE), alpha(220, JEWEL_GREEN), alpha(0, GOLD)))
                        .glow(CORE, 2f)
        );
    }

    /**
     * Blade glint: a brief holy flare with a few streaked sparks.
     */
    static FX bladeGlint() {
        // The flare lives 5 ticks and its grow values fall from 1 to 0.2. The 8 sparks spread at
        // 3–6 from a 0.15 sphere and are stretched by streak(2f). Both layers fade from HOLY_WHITE
        // to transparent HOLY_GOLD.
        return FxKit.fx(
                FxKit.emit("glint").once(6).burst(0, 1).life(5, 5).size(0.9f, 0.9f)
                        .grow(1f, 0f, 0.5f, 0.3f, 1f, 1f, 0.2f)
                        .colours(stops(0f, 1f), colours(alpha(255, HOLY_WHITE), alpha(0, HOLY_GOLD)))
                        .glow(FLARE, 2f),
                FxKit.emit("sparks").once(10).burst(0, 8).world().sphere(0.15f, 1f)
                        .life(5, 9).speed(3, 6).size(0.04f, 0.07f).streak(2f).friction(0.8f)
                        .colours(stops(0f, 1f), colours(alpha(255, HOLY_WHITE), alpha(0, HOLY_GOLD)))
                        .glow(CORE, 2f)
        );
    }

    /**
     * Holy strike: a holy flare, an expanding ring and a spray of falling sparks.
     */
    static FX holyStrike() {
        // The star flare is 2.2 wide and lives 8 ticks, with its grow values falling to 0.3. The
        // ring starts at 0.4 with grow values of 6 at both ends. The 22 sparks fall under gravity
        // 0.4 and fade to DEEP_GOLD.
        return FxKit.fx(
                FxKit.emit("star").once(10).burst(0, 1).life(8, 8).size(2.2f, 2.2f)
                        .grow(1f, 0f, 0.4f, 0.3f, 1f, 1f, 0.3f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOLY_WHITE), alpha(230, HOLY_GOLD), alpha(0, DEEP_GOLD)))
                        .glow(FLARE, 2.4f),
                FxKit.emit("ring").once(10).burst(0, 1).life(9, 9).size(0.4f, 0.4f)
                        .grow(6f, 0f, 1f, 1f, 6f)
                        .colours(stops(0f, 1f), colours(alpha(230, HOLY_GOLD), alpha(0, DEEP_GOLD)))
                        .glow(RING, 1.9f),
                FxKit.emit("sparks").once(14).burst(0, 22).world().sphere(0.2f, 1f)
                        .life(7, 13).speed(6, 12).size(0.06f, 0.1f).streak(2.5f).gravity(0.4f).friction(0.88f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOLY_WHITE), alpha(255, HOLY_GOLD), alpha(0, DEEP_GOLD)))
                        .glow(CORE, 2.2f)
        );
    }

    /**
     * Ascalon draw: rising golden wisps, a bloom of light, a ground ring and drifting motes.
     */
    static FX ascalonDraw() {
        // The layer named "pillar" is a stream of wisps at rate 6 from a 0.35 circle, rising
        // quickly at 0.22–0.32. The flash at height 1.4 is one soft particle. The flat ring's grow
        // values reach 8. The motes come in two bursts, 30 at offset 0 and 16 at offset 10, 46 in
        // all.
        return FxKit.fx(
                // golden wisps rising as the sword is drawn
                FxKit.emit("pillar").at(0, 0.1f, 0).once(30).rate(6f).world().circle(0.35f, 0.6f)
                        .life(18, 26).size(0.5f, 0.8f).rise(0.22f, 0.32f).grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.4f)
                        .colours(IN_HOLD_OUT, colours(alpha(220, HOLY_WHITE), alpha(180, HOLY_GOLD), alpha(0, DEEP_GOLD)))
                        .glow(WISP, 1.8f),
                // a growing bloom of holy light
                FxKit.emit("flash").at(0, 1.4f, 0).once(12).burst(0, 1).life(10, 10).size(3.2f, 3.2f)
                        .grow(1f, 0f, 0.4f, 0.3f, 1f, 1f, 0.6f)
                        .colours(IN_HOLD_OUT, colours(alpha(200, HOLY_WHITE), alpha(150, HOLY_GOLD), alpha(0, DEEP_GOLD)))
                        .softGlow(GLOW, 1.7f),
                FxKit.emit("ring").at(0, 0.06f, 0).once(16).burst(0, 1).world().life(14, 14)
                        .size(1f, 1f).flat().grow(8f, 0f, 0.8f, 0.3f, 5f, 1f, 8f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(240, HOLY_WHITE), alpha(180, HOLY_GOLD), alpha(0, DEEP_GOLD)))
                        .glow(RING, 1.9f),
                // motes drifting out and up
                FxKit.emit("motes").at(0, 0.5f, 0).once(40).burst(0, 30).burst(10, 16).world().sphere(0.8f, 1f)
                        .life(24, 38).speed(0.5f, 1.5f).size(0.06f, 0.11f).rise(0.03f, 0.07f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOLY_WHITE), alpha(220, HOLY_GOLD), alpha(0, DEEP_GOLD)))
                        .glow(CORE, 2.1f)
        );
    }

    /**
     * Ascalon store: a pale flare, lines of light drawn in, then a green jewel flare.
     */
    static FX ascalonStore() {
        // The flare's grow values end at 0.1, so it shrinks away over 9 ticks. The 22 drawn_in
        // streaks use a negative speed of −1.8 to −1.2 from a 0.9 sphere. The jewel flare waits 8
        // ticks, so it shows only after the streaks, whose lives are 8–12, have mostly faded.
        return FxKit.fx(
                // pale core flash
                FxKit.emit("flare").once(10).burst(0, 1).life(9, 9).size(1.6f, 1.6f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.1f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOLY_WHITE), alpha(220, HOLY_GOLD), alpha(0, DEEP_GOLD)))
                        .glow(FLARE, 2.2f),
                // lines of light drawn inward
                FxKit.emit("drawn_in").once(14).burst(0, 22).world().sphere(0.9f, 1f)
                        .life(8, 12).speed(-1.8f, -1.2f).size(0.06f, 0.1f).streak(1.8f)
                        .colours(stops(0f, 1f), colours(alpha(255, HOLY_GOLD), alpha(0, HOLY_WHITE)))
                        .glow(CORE, 2.2f),
                // a green jewel flare once it is stored
                FxKit.emit("jewel").delay(8).once(8).burst(0, 1).life(6, 6).size(1f, 1f)
                        .colours(stops(0f, 1f), colours(alpha(255, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(FLARE, 2.2f)
        );
    }

    /** Explosion: a hot burst, a ground shockwave, rising flame wisps and sparks. */
    static FX explosion() {
        // The burst at height 1 is 5 wide with grow values of 1.2 and 1.1. The flat shockwave's
        // grow values reach 9. The aura wisps come in two bursts, 34 at offset 0 and 20 at offset
        // 4, 54 in all, rising from a 0.7 circle. The 30 sparks fall under gravity 0.7.
        return FxKit.fx(
                FxKit.emit("burst").at(0, 1, 0).once(14).burst(0, 1).life(12, 12)
                        .size(5f, 5f).grow(1.2f, 0f, 0.5f, 0.3f, 1f, 1f, 1.1f)
                        .colours(stops(0f, 0.25f, 1f), colours(alpha(200, HOT_RED), alpha(150, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .softGlow(GLOW, 1.6f),
                FxKit.emit("shockwave").at(0, 0.06f, 0).once(16).burst(0, 1).world().life(14, 14)
                        .size(1f, 1f).flat().grow(9f, 0f, 0.8f, 0.3f, 6f, 1f, 9f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, HOT_RED), alpha(190, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(RING, 2f),
                FxKit.emit("aura").at(0, 0.05f, 0).once(26).burst(0, 34).burst(4, 20).world().circle(0.7f, 0.5f)
                        .life(12, 20).speed(0.5f, 2f).size(0.6f, 1.1f).rise(0.1f, 0.22f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.3f)
                        .colours(IN_HOLD_OUT, colours(alpha(220, HOT_RED), alpha(170, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(WISP, 1.7f),
                FxKit.emit("sparks").at(0, 1, 0).once(20).burst(0, 30).world().sphere(0.3f, 1f)
                        .life(8, 15).speed(8, 16).size(0.1f, 0.16f).streak(3f).gravity(0.7f).friction(0.9f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, WHITE_HOT), alpha(255, EMBER), alpha(0, CRIMSON)))
                        .glow(CORE, 2.2f)
        );
    }

    /** The jewel firing an explosion: a green flare, a bright core and a few sparks. */
    static FX explosionJewel() {
        // Three short layers. The flare (1.8 wide, 7 ticks) has the highest glow intensity used in
        // this class, 2.5, which the core also uses. The 12 sparks start from a 0.05 sphere at
        // speed 4–8 and are stretched by streak(2.5f).
        return FxKit.fx(
                FxKit.emit("flare").once(8).burst(0, 1).life(7, 7).size(1.8f, 1.8f)
                        .grow(1f, 0f, 0.4f, 0.3f, 1f, 1f, 0.2f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, JEWEL_PALE), alpha(230, JEWEL_GREEN), alpha(0, JEWEL_GREEN)))
                        .glow(FLARE, 2.5f),
                FxKit.emit("core").once(6).burst(0, 1).life(5, 5).size(0.7f, 0.7f)
                        .colours(stops(0f, 1f), colours(alpha(255, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(GLOW, 2.5f),
                FxKit.emit("sparks").once(12).burst(0, 12).world().sphere(0.05f, 1f)
                        .life(5, 9).speed(4, 8).size(0.05f, 0.08f).streak(2.5f).friction(0.85f)
                        .colours(stops(0f, 1f), colours(alpha(255, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(CORE, 2.2f)
        );
    }

    /** A looping aura of flame wisps and embers rising from the feet. */
    static FX explodingAura() {
        // Both layers loop. The flames emit at 1.6 from a 0.5 circle at the feet and rise
        // 0.09–0.17 as their grow values fall to 0.2. The embers emit at 0.4 from higher up (0.4)
        // and live longer, 16–26 ticks.
        return FxKit.fx(
                FxKit.emit("flames").at(0, 0.05f, 0).loop(1.6f).world().circle(0.5f, 0.6f)
                        .life(10, 16).size(0.55f, 0.9f).rise(0.09f, 0.17f).grow(1f, 0f, 0.7f, 0.3f, 1f, 1f, 0.2f)
                        .colours(IN_HOLD_OUT, colours(alpha(200, HOT_RED), alpha(160, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(WISP, 1.6f),
                FxKit.emit("embers").at(0, 0.4f, 0).loop(0.4f).world().circle(0.5f, 1f)
                        .life(16, 26).size(0.05f, 0.08f).rise(0.05f, 0.12f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, EMBER), alpha(220, HOT_RED), alpha(0, CRIMSON)))
                        .glow(CORE, 2f)
        );
    }

    /** Gauntlet summon, scaled by {@code k}: streaks drawn in, then a flare, a ring and sparks. */
    static FX gauntletSummon(float k) {
        // k multiplies every spawn radius, speed and size in this effect: at k = 0.35 the drawn-in
        // sphere is 0.315, the speeds are −1.26 to −0.91 and the flare is 0.35 wide. Lifetimes,
        // streak, friction, glow intensity and the grow values are not scaled. The flare, ring and
        // sparks wait 3 ticks, so they appear after the 28 streaks have closed in over their 4–6
        // tick lives.
        return FxKit.fx(
                FxKit.emit("drawn_in").once(8).burst(0, 28).world().sphere(0.9f * k, 1f)
                        .life(4, 6).speed(-3.6f * k, -2.6f * k).size(0.06f * k, 0.1f * k).streak(1.8f)
                        .colours(stops(0f, 1f), colours(alpha(255, HOT_RED), alpha(0, CRIMSON)))
                        .glow(CORE, 2f),
                FxKit.emit("flare").delay(3).once(8).burst(0, 1).life(7, 7).size(k, k)
                        .grow(1f, 0f, 0.4f, 0.3f, 1f, 1f, 0.2f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, JEWEL_PALE), alpha(220, JEWEL_GREEN), alpha(0, JEWEL_GREEN)))
                        .glow(FLARE, 2f),
                FxKit.emit("ring").delay(3).once(8).burst(0, 1).life(7, 7).size(0.3f * k, 0.3f * k)
                        .grow(4f, 0f, 1f, 1f, 4f)
                        .colours(stops(0f, 1f), colours(alpha(230, HOT_RED), alpha(0, DEEP_CRIMSON)))
                        .glow(RING, 1.8f),
                FxKit.emit("sparks").delay(3).once(10).burst(0, 12).world().sphere(0.05f * k, 1f)
                        .life(5, 9).speed(4f * k, 7f * k).size(0.05f * k, 0.07f * k).streak(2f).friction(0.82f)
                        .colours(stops(0f, 1f), colours(alpha(255, EMBER), alpha(0, CRIMSON)))
                        .glow(CORE, 2f)
        );
    }

    /** Gauntlet dismiss, scaled by {@code k}: a puff, scattering motes and scales, and a glint. */
    static FX gauntletDismiss(float k) {
        // As in gauntletSummon, k scales radii, speeds, sizes, rise and the scales' gravity, but
        // not lifetimes, friction or the ±25 spin. The 40 motes fade from HOT_RED. The 7 scales
        // fall under 0.8·k gravity. The final glint is green, 0.6·k wide.
        return FxKit.fx(
                FxKit.emit("puff").once(10).burst(0, 1).life(9, 9).size(0.8f * k, 0.8f * k)
                        .grow(1f, 0f, 0.6f, 1f, 1.2f)
                        .colours(stops(0f, 1f), colours(alpha(170, HOT_RED), alpha(0, DEEP_CRIMSON)))
                        .glow(GLOW, 1.4f),
                FxKit.emit("motes").once(14).burst(0, 40).world().sphere(0.3f * k, 1f)
                        .life(12, 20).speed(0.3f * k, 0.9f * k).size(0.07f * k, 0.13f * k)
                        .rise(0.02f * k, 0.05f * k).friction(0.85f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOT_RED), alpha(180, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(CORE, 1.8f),
                FxKit.emit("scales").once(16).burst(0, 7).world().sphere(0.2f * k, 1f)
                        .life(12, 18).speed(1f * k, 2.2f * k).size(0.08f * k, 0.13f * k).gravity(0.8f * k).friction(0.95f)
                        .spin(-25f, 25f)
                        .colours(stops(0f, 0.7f, 1f), colours(alpha(255, HOT_RED), alpha(220, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(SHARD, 1.5f),
                FxKit.emit("glint").once(8).burst(0, 1).life(8, 8).size(0.6f * k, 0.6f * k)
                        .colours(stops(0f, 1f), colours(alpha(210, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(FLARE, 1.5f)
        );
    }

    /** Boost: a jewel flash, a ring pulse and a ring of sparks. */
    static FX boostJewel() {
        // The flash is 1.1 wide and lives 5 ticks. The pulse ring grows from 0.3 with grow values
        // of 5. The 14 sparks spread from a tiny 0.08 circle at 5–7 and are braked by friction
        // 0.8.
        return FxKit.fx(
                FxKit.emit("flash").once(6).burst(0, 1).life(5, 5).size(1.1f, 1.1f)
                        .grow(1f, 0f, 0.5f, 0.3f, 1f, 1f, 0.3f)
                        .colours(stops(0f, 1f), colours(alpha(255, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(FLARE, 2.2f),
                FxKit.emit("pulse").once(8).burst(0, 1).life(7, 7).size(0.3f, 0.3f)
                        .grow(5f, 0f, 1f, 1f, 5f)
                        .colours(stops(0f, 1f), colours(alpha(230, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(RING, 1.8f),
                FxKit.emit("sparks").once(10).burst(0, 14).world().circle(0.08f, 1f)
                        .life(6, 9).speed(5, 7).size(0.05f, 0.07f).streak(2f).friction(0.8f)
                        .colours(stops(0f, 1f), colours(alpha(255, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(CORE, 2.2f)
        );
    }

    /** Jewel blaze: a green flare, repeated ring pulses and spark bursts every few ticks. */
    static FX jewelBlaze() {
        // Built before the fx call so the loop below can add its bursts. These sparks match the
        // ones in divineJewelBlaze in every setting except colour, which here goes from JEWEL_PALE
        // to JEWEL_GREEN.
        FxKit.Emit sparks = FxKit.emit("sparks").once(30).world().circle(0.08f, 1f)
                .life(6, 10).speed(4, 7).size(0.05f, 0.08f).streak(2f).friction(0.8f)
                .colours(stops(0f, 1f), colours(alpha(255, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                .glow(CORE, 2.2f);
        // Ten bursts of 5 sparks at ticks 0, 3, …, 27, 50 sparks across the 30-tick window.
        for (int tick = 0; tick < 30; tick += 3) sparks.burst(tick, 5);
        // The blaze is 2.2 wide and lives the full 30 ticks. The pulse rings at 0, 10 and 20 each
        // live 9 ticks, so only one is visible at a time.
        return FxKit.fx(
                FxKit.emit("blaze").once(30).burst(0, 1).life(30, 30).size(2.2f, 2.2f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.5f)
                        .colours(stops(0f, 1f), colours(alpha(255, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(FLARE, 2.2f),
                FxKit.emit("pulse").once(30).burst(0, 1).burst(10, 1).burst(20, 1).life(9, 9).size(0.5f, 0.5f)
                        .grow(5f, 0f, 1f, 1f, 5f)
                        .colours(stops(0f, 1f), colours(alpha(230, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(RING, 1.8f),
                sparks
        );
    }

    /** Slow green orbs drifting out around the chest while chanting. */
    static FX chantOrbs() {
        // A single looping layer at chest height (1.1). Friction 0.97 slows the orbs very
        // gradually from 0.6–1.2, and the tiny rise of 0.002–0.008 lets them drift for their long
        // 40–60 tick lives.
        return FxKit.fx(FxKit.emit("orbs").at(0, 1.1f, 0).loop(0.3f).world().sphere(0.5f, 0.4f)
                .life(40, 60).speed(0.6f, 1.2f).size(0.18f, 0.3f).friction(0.97f).rise(0.002f, 0.008f)
                .colours(IN_HOLD_OUT, colours(alpha(230, JEWEL_PALE), alpha(200, JEWEL_GREEN), alpha(0, JEWEL_GREEN)))
                .glow(GLOW, 2f));
    }

    /** A dark mass bubbling up the body in six staggered layers, with green orbs drifting out. */
    static FX juggernautMass() {
        // Six layers each add two emitters, and one orb emitter follows, so the list ends with 13
        // entries.
        List<FxKit.Emit> emitters = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Layer heights step by 0.35 from 0.15: 0.15, 0.5, 0.85, 1.2, 1.55 and 1.9.
            float y = 0.15f + 0.35f * i;
            int from = i * 5;   // each layer starts a little later, climbing the body
            // from + (40 − from) is 40 for every layer, so a later layer has a shorter once
            // window: layer 0 gets delay 0 and once 40, layer 5 gets delay 25 and once 15. The
            // index in the name, bubbles0 to bubbles5, keeps the names distinct.
            emitters.add(FxKit.emit("bubbles" + i).at(0, y, 0).delay(from).once(40 - from).rate(2.5f).world()
                    .circle(0.45f, 0.6f).life(12, 20).size(0.4f, 0.7f)
                    .grow(1f, 0f, 0.7f, 0.3f, 1.15f, 1f, 1f)
                    .colours(IN_HOLD_OUT, colours(alpha(240, DARK_RED), alpha(220, SOOT), alpha(0, SOOT)))
                    .smoke(BUBBLE));
            // The rims share each bubble layer's height and delay but emit at the lower rate of
            // 1.2 from a slightly wider 0.5 circle. They draw crimson RING sprites over the dark
            // BUBBLE smoke.
            emitters.add(FxKit.emit("rims" + i).at(0, y, 0).delay(from).once(40 - from).rate(1.2f).world()
                    .circle(0.5f, 0.6f).life(10, 16).size(0.45f, 0.75f)
                    .grow(1f, 0f, 0.7f, 0.3f, 1.15f, 1f, 1f)
                    .colours(IN_HOLD_OUT, colours(alpha(230, HOT_RED), alpha(200, CRIMSON), alpha(0, DEEP_CRIMSON)))
                    .glow(RING, 1.6f));
        }
        // The orbs are added once, outside the loop, at height 1. They run the full once(40)
        // without delay at rate 0.4, with friction 0.97 keeping them drifting.
        emitters.add(FxKit.emit("orbs").at(0, 1, 0).once(40).rate(0.4f).world().sphere(0.8f, 0.5f)
                .life(30, 40).speed(0.5f, 1f).size(0.15f, 0.25f).friction(0.97f)
                .colours(IN_HOLD_OUT, colours(alpha(230, JEWEL_PALE), alpha(200, JEWEL_GREEN), alpha(0, JEWEL_GREEN)))
                .glow(GLOW, 2f));
        // An array constructor reference replaces the typed empty array; both produce an Emit[]
        // for the varargs call.
        return FxKit.fx(emitters.toArray(FxKit.Emit[]::new));
    }

    /** A charge aura of rising wisps; the top stage also sheds embers. */
    static FX chargeAura(float rate, float size, float opacity, float intensity, boolean embers) {
        // opacity scales the 255 peak alpha. For example 0.5 gives 127.5, which Math.round turns
        // into 128, and 0.6 gives 153.
        int peak = Math.round(opacity * 255f);
        // The middle stop uses peak * 3 / 4 in integer division: 128 gives 96 and 153 gives 459 /
        // 4 = 114. Sizes span size * 0.75 to size * 1.3, so stage one (0.42) gives 0.315 to 0.546.
        // rate feeds loop and intensity feeds the WISP glow.
        FxKit.Emit aura = FxKit.emit("aura").at(0, 0.1f, 0).loop(rate).world().circle(0.42f, 0.5f)
                .life(12, 20).size(size * 0.75f, size * 1.3f).rise(0.04f, 0.1f)
                .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.5f)
                .colours(IN_HOLD_OUT, colours(alpha(peak, HOT_RED), alpha(peak * 3 / 4, CRIMSON), alpha(0, DEEP_CRIMSON)))
                .glow(WISP, intensity);
        // Only the third charge stage in all() passes embers = true. The other two return the wisp
        // layer alone.
        if (!embers) {
            return FxKit.fx(aura);
        }
        // The ember layer does not depend on the parameters: it loops at 0.12 from a 0.45 circle
        // with long lives of 18–28 ticks.
        return FxKit.fx(
                aura,
                FxKit.emit("embers").at(0, 0.3f, 0).loop(0.12f).world().circle(0.45f, 1f)
                        .life(18, 28).size(0.04f, 0.07f).rise(0.04f, 0.09f)
                        .colours(IN_HOLD_OUT, colours(alpha(230, EMBER), alpha(200, HOT_RED), alpha(0, CRIMSON)))
                        .glow(CORE, 1.8f)
        );
    }

    /** Reset: wisps sink to the floor, a ground ring collapses inward, then smoke rolls out. */
    static FX reset() {
        // The sinking wisps use a negative rise from height 1.3 while their grow values shrink to
        // 0.3. The ground ring waits 4 ticks, then its grow values shrink from 1 to 0.1 as its
        // alpha rises from 120 to 200 at stop 0.7. The 22 smoke puffs burst at offset 12, after
        // the ring's 12-tick life has mostly run.
        return FxKit.fx(
                FxKit.emit("sinking").at(0, 1.3f, 0).once(12).rate(3f).world().circle(0.45f, 0.3f)
                        .life(10, 14).size(0.45f, 0.7f).rise(-0.16f, -0.09f).grow(1f, 0f, 1f, 1f, 0.3f)
                        .colours(IN_HOLD_OUT, colours(alpha(210, HOT_RED), alpha(160, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(WISP, 1.5f),
                FxKit.emit("collapse").at(0, 0.06f, 0).delay(4).once(14).burst(0, 1).world().life(12, 12)
                        .size(3f, 3f).flat().grow(1f, 0f, 1f, 1f, 0.1f)
                        .colours(stops(0f, 0.7f, 1f), colours(alpha(120, CRIMSON), alpha(200, HOT_RED), alpha(0, CRIMSON)))
                        .glow(RING, 1.6f),
                FxKit.emit("smoke").at(0, 0.15f, 0).once(30).burst(12, 22).world().circle(0.3f, 1f)
                        .life(26, 40).speed(2, 4).size(0.9f, 1.4f).rise(0.01f, 0.03f).friction(0.9f)
                        .grow(2f, 0f, 0.8f, 1f, 2f)
                        .colours(IN_HOLD_OUT, colours(alpha(200, DEEP_CRIMSON), alpha(150, SOOT), alpha(0, SOOT)))
                        .smoke(GLOW)
        );
    }

    /** A travelling transfer glow with a bright heart and a few trailing motes. */
    static FX transferStream() {
        // The glow's grow values shrink from 1 to 0.2 over 9 ticks while it fades from JEWEL_GREEN
        // toward transparent GOLD. The heart is small (0.2) and bright (intensity 2.4). Only 2
        // motes are spawned, and they fade from GOLD.
        return FxKit.fx(
                FxKit.emit("glow").once(10).burst(0, 1).life(9, 9).size(0.55f, 0.55f)
                        .grow(1f, 0f, 1f, 1f, 0.2f)
                        .colours(stops(0f, 1f), colours(alpha(170, JEWEL_GREEN), alpha(0, GOLD)))
                        .glow(GLOW, 1.6f),
                FxKit.emit("heart").once(8).burst(0, 1).life(6, 6).size(0.2f, 0.2f)
                        .colours(stops(0f, 1f), colours(alpha(255, JEWEL_PALE), alpha(0, JEWEL_GREEN)))
                        .glow(CORE, 2.4f),
                FxKit.emit("motes").once(14).burst(0, 2).world().sphere(0.12f, 1f)
                        .life(8, 14).speed(0.5f, 1.2f).size(0.05f, 0.09f)
                        .colours(stops(0f, 1f), colours(alpha(255, GOLD), alpha(0, JEWEL_GREEN)))
                        .glow(CORE, 2f)
        );
    }

    /** The transfer arriving: a soft green glow and motes rising around the receiver. */
    static FX transferArrive() {
        // Both layers wait 9 ticks, the same as the life of the glow in transferStream. The rising
        // layer adds 22 motes at offset 0 and 12 at offset 4 from a 0.55 circle, and they fade
        // from JEWEL_PALE to transparent GOLD.
        return FxKit.fx(
                FxKit.emit("glow").at(0, 1, 0).delay(9).once(24).burst(0, 1).life(14, 14)
                        .size(1.9f, 1.9f).grow(1f, 0f, 0.5f, 0.3f, 1f, 1f, 0.8f)
                        .colours(IN_HOLD_OUT, colours(alpha(130, JEWEL_GREEN), alpha(90, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .softGlow(GLOW, 1.5f),
                FxKit.emit("rising").at(0, 0.1f, 0).delay(9).once(24).burst(0, 22).burst(4, 12).world()
                        .circle(0.55f, 0.3f).life(12, 18).size(0.1f, 0.17f).rise(0.1f, 0.18f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, JEWEL_PALE), alpha(230, JEWEL_GREEN), alpha(0, GOLD)))
                        .glow(CORE, 2.2f)
        );
    }

    /** Green motes rising gently around the feet. */
    static FX transferMotes() {
        // A single looping layer at rate 0.18 from a 0.45 circle at height 0.2. Each mote lives
        // 20–30 ticks and rises 0.03–0.06.
        return FxKit.fx(FxKit.emit("motes").at(0, 0.2f, 0).loop(0.18f).world().circle(0.45f, 0.5f)
                .life(20, 30).size(0.06f, 0.11f).rise(0.03f, 0.06f)
                .colours(IN_HOLD_OUT, colours(alpha(220, JEWEL_PALE), alpha(180, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                .glow(CORE, 1.8f));
    }

    /** Dragon shot muzzle: a hot flare and a spray of sparks. */
    static FX dragonShotMuzzle() {
        // The flare is 1.6 wide and lives 6 ticks, with its grow values falling to 0.2. The 12
        // sparks fade from WHITE_HOT straight to transparent CRIMSON on two stops.
        return FxKit.fx(
                FxKit.emit("flare").once(8).burst(0, 1).life(6, 6).size(1.6f, 1.6f)
                        .grow(1f, 0f, 0.5f, 0.3f, 1f, 1f, 0.2f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, WHITE_HOT), alpha(230, HOT_RED), alpha(0, CRIMSON)))
                        .glow(FLARE, 2.4f),
                FxKit.emit("sparks").once(10).burst(0, 12).world().sphere(0.05f, 1f)
                        .life(5, 9).speed(4, 8).size(0.05f, 0.08f).streak(2.5f).friction(0.85f)
                        .colours(stops(0f, 1f), colours(alpha(255, WHITE_HOT), alpha(0, CRIMSON)))
                        .glow(CORE, 2.2f)
        );
    }

    /** Dragon shot in flight: a glowing orb with a hot heart, a trail left per block, and sparks. */
    static FX dragonShotTrail() {
        // Every layer loops. The orb and heart live only 2–3 ticks, and their last colours keep
        // alpha 120 and 220 instead of 0. The trail is the only emitter in this class that calls
        // perBlock, here with 4f, and its grow values shrink each puff to 0. The sparks fall under
        // gravity 0.3.
        return FxKit.fx(
                FxKit.emit("orb").loop(2f).life(3, 3).size(1.1f, 1.1f)
                        .colours(stops(0f, 1f), colours(alpha(210, HOT_RED), alpha(120, CRIMSON)))
                        .glow(GLOW, 2.2f),
                FxKit.emit("heart").loop(2f).life(2, 2).size(0.42f, 0.42f)
                        .colours(stops(0f, 1f), colours(alpha(255, WHITE_HOT), alpha(220, WHITE_HOT)))
                        .glow(CORE, 2.6f),
                FxKit.emit("trail").loop(1f).perBlock(4f).world().sphere(0.1f, 1f)
                        .life(8, 13).size(0.7f, 0.95f).grow(1f, 0f, 1f, 1f, 0f)
                        .colours(IN_HOLD_OUT, colours(alpha(220, HOT_RED), alpha(170, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(GLOW, 1.8f),
                FxKit.emit("sparks").loop(0.8f).world().sphere(0.15f, 1f)
                        .life(6, 12).speed(1, 3).size(0.04f, 0.07f).gravity(0.3f)
                        .colours(stops(0f, 1f), colours(alpha(255, EMBER), alpha(0, CRIMSON)))
                        .glow(CORE, 2f)
        );
    }

    /** Dragon shot impact: a flash, a shockwave, sparks, fire and lingering smoke. */
    static FX dragonShotImpact() {
        // The flash is 4 wide with stops {0, 0.2, 1}. The shockwave has no world() or flat(), and
        // its grow values climb to 4.5. The 40 sparks fall under gravity 0.9, the 16 fire puffs
        // rise, and the 12 smoke puffs start at offset 4 and live 30–45 ticks.
        return FxKit.fx(
                FxKit.emit("flash").once(12).burst(0, 1).life(10, 10).size(4f, 4f)
                        .grow(1f, 0f, 0.6f, 0.25f, 1f, 1f, 0.9f)
                        .colours(stops(0f, 0.2f, 1f), colours(alpha(255, WHITE_HOT), alpha(200, HOT_RED), alpha(0, DEEP_CRIMSON)))
                        .softGlow(GLOW, 2.2f),
                FxKit.emit("shockwave").once(12).burst(0, 1).life(10, 10).size(1f, 1f)
                        .grow(4.5f, 0f, 1f, 0.35f, 3.4f, 1f, 4.5f)
                        .colours(stops(0f, 1f), colours(alpha(240, HOT_RED), alpha(0, CRIMSON)))
                        .glow(RING, 2f),
                FxKit.emit("sparks").once(24).burst(0, 40).world().sphere(0.3f, 1f)
                        .life(10, 20).speed(10, 22).size(0.08f, 0.14f).streak(3f).gravity(0.9f).friction(0.92f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, WHITE_HOT), alpha(255, EMBER), alpha(0, CRIMSON)))
                        .glow(CORE, 2.2f),
                FxKit.emit("fire").once(20).burst(0, 16).world().sphere(0.4f, 1f)
                        .life(10, 18).speed(2, 5).size(0.7f, 1.2f).rise(0.02f, 0.06f).friction(0.85f)
                        .grow(1f, 0f, 0.6f, 0.3f, 1f, 1f, 0.4f)
                        .colours(IN_HOLD_OUT, colours(alpha(220, HOT_RED), alpha(160, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(GLOW, 1.6f),
                FxKit.emit("smoke").once(40).burst(4, 12).world().sphere(0.5f, 1f)
                        .life(30, 45).speed(1f, 2.5f).size(0.9f, 1.5f).rise(0.02f, 0.05f).friction(0.9f)
                        .grow(2f, 0f, 0.8f, 1f, 2f)
                        .colours(IN_HOLD_OUT, colours(alpha(150, SOOT), alpha(100, SOOT), alpha(0, SOOT)))
                        .smoke(GLOW)
        );
    }

    /**
     * Evolution: red and green motes climb a glowing pillar, then a flash and a ground shockwave
     * near the end. The gift variant is taller, longer and gold-tinted.
     */
    static FX evolution(boolean gift) {
        // The gift variant raises the rise speed of both mote streams from 0.4 to 0.55. Each
        // stream uses rise * 0.8 to rise, so the gift gives 0.44–0.55.
        float rise = gift ? 0.55f : 0.4f;
        // column is the length of the main phase in ticks: 24 normally and 34 for the gift. It
        // sets the once window of the motes and pillar, the pillar's life, and the delay of column
        // − 6 for the finale, so the flash and shockwave start at tick 18 or tick 28.
        int column = gift ? 34 : 24;
        // The red stream emits at 3, or 4 for the gift, and the green stream at 2, or 3. The
        // pillar is centred at 2.4 with height 6, or at 3.2 with height 8. Its four stops fade it
        // in and out. The flash and shockwave tints switch to GOLD for the gift, and the
        // shockwave's grow values reach 11 instead of 8.
        return FxKit.fx(
                FxKit.emit("red").at(0, 0, 0).once(column).rate(gift ? 4f : 3f).world()
                        .circle(0.65f, 0.4f).life(12, 18).size(0.22f, 0.34f).rise(rise * 0.8f, rise)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOT_RED), alpha(220, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(CORE, 2.2f),
                FxKit.emit("green").at(0, 0, 0).once(column).rate(gift ? 3f : 2f).world()
                        .circle(0.5f, 0.4f).life(12, 18).size(0.2f, 0.3f).rise(rise * 0.8f, rise)
                        .colours(IN_HOLD_OUT, colours(alpha(255, JEWEL_PALE), alpha(220, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(CORE, 2.2f),
                FxKit.emit("pillar").at(0, gift ? 3.2f : 2.4f, 0).once(column).burst(0, 1).life(column, column)
                        .size(1.6f, gift ? 8f : 6f, 1.6f).upright()
                        .colours(stops(0f, 0.2f, 0.8f, 1f),
                                colours(alpha(0, CRIMSON), alpha(110, CRIMSON), alpha(90, HOT_RED), alpha(0, CRIMSON)))
                        .softGlow(GLOW, 1.4f),
                FxKit.emit("flash").at(0, 1.1f, 0).delay(column - 6).once(14).burst(0, 1).life(10, 10)
                        .size(gift ? 5.5f : 4f, gift ? 5.5f : 4f).grow(1f, 0f, 0.5f, 0.3f, 1f, 1f, 1f)
                        .colours(stops(0f, 0.3f, 1f),
                                colours(alpha(255, gift ? GOLD : JEWEL_PALE), alpha(170, CRIMSON), alpha(0, CRIMSON)))
                        .softGlow(GLOW, 1.8f),
                FxKit.emit("shockwave").at(0, 0.06f, 0).delay(column - 6).once(16).burst(0, 1).world()
                        .life(14, 14).size(1f, 1f).flat()
                        .grow(gift ? 11f : 8f, 0f, 0.8f, 0.3f, gift ? 7f : 5f, 1f, gift ? 11f : 8f)
                        .colours(stops(0f, 1f), colours(alpha(255, gift ? GOLD : JEWEL_GREEN), alpha(0, CRIMSON)))
                        .glow(RING, 2f)
        );
    }

    /** Countdown: wisps drawn in toward the user over a faint ground ring. */
    static FX countdownAura() {
        // The drawn wisps loop at 2.2 from a wide 1.8 circle with a negative speed of −1.6 to
        // −1.3, so they move toward the user while rising slightly. The faint ring loops at 0.15.
        // It is flat but has no world(), and its alpha peaks at only 120.
        return FxKit.fx(
                FxKit.emit("drawn").at(0, 0.3f, 0).loop(2.2f).world().circle(1.8f, 0.2f)
                        .life(16, 20).speed(-1.6f, -1.3f).size(0.4f, 0.65f).rise(0.02f, 0.06f)
                        .grow(1f, 0f, 0.3f, 0.4f, 1f, 1f, 0.4f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(0, CRIMSON), alpha(220, HOT_RED), alpha(0, CRIMSON)))
                        .glow(WISP, 1.7f),
                FxKit.emit("ring").at(0, 0.05f, 0).loop(0.15f).life(12, 12).size(3.6f, 3.6f).flat()
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(0, CRIMSON), alpha(120, CRIMSON), alpha(0, CRIMSON)))
                        .glow(RING, 1.5f)
        );
    }

    /** Countdown pulse: a ground ring shrinking inward, then a glow at the chest. */
    static FX countdownPulse() {
        // The ground ring starts 5 wide and its grow values shrink from 1 to 0.2. Its alpha climbs
        // from 60 to 230 at stop 0.7 before vanishing. The chest glow waits 10 ticks and lasts 6.
        return FxKit.fx(
                FxKit.emit("ring").at(0, 0.06f, 0).once(16).burst(0, 1).world().life(14, 14)
                        .size(5f, 5f).flat().grow(1f, 0f, 1f, 1f, 0.2f)
                        .colours(stops(0f, 0.7f, 1f), colours(alpha(60, CRIMSON), alpha(230, HOT_RED), alpha(0, CRIMSON)))
                        .glow(RING, 2f),
                FxKit.emit("core").at(0, 1.1f, 0).delay(10).once(8).burst(0, 1).life(6, 6).size(1.6f, 1.6f)
                        .colours(stops(0f, 1f), colours(alpha(180, HOT_RED), alpha(0, CRIMSON)))
                        .softGlow(GLOW, 1.6f)
        );
    }

    /** Scales converge on the user, a crimson pillar rises with streaks, then a flash, shockwave and sparks. */
    static FX armourForm() {
        // Six layers. The 46 scales converge over their fixed 10-tick life, and the flash,
        // shockwave and sparks use delay(10) so they begin as the scales end. The streaks, the
        // layer divineArmourForm lacks, emit at rate 5 from a 0.9 circle with a strong rise of
        // 0.6–0.9 and streak(6f). The pillar's three-value size goes with upright().
        return FxKit.fx(
                FxKit.emit("scales").at(0, 1, 0).once(10).burst(0, 46).world().sphere(3.4f, 0.3f)
                        .life(10, 10).speed(-6.6f, -6f).size(0.2f, 0.32f).streak(2f)
                        .colours(stops(0f, 0.8f, 1f), colours(alpha(160, CRIMSON), alpha(255, HOT_RED), alpha(0, CRIMSON)))
                        .glow(SHARD, 1.8f),
                FxKit.emit("pillar").at(0, 3.5f, 0).once(30).burst(0, 1).life(28, 28)
                        .size(2.2f, 9f, 2.2f).upright().grow(1f, 0f, 0.3f, 0.35f, 1f, 1f, 0.6f)
                        .colours(stops(0f, 0.3f, 1f), colours(alpha(160, HOT_RED), alpha(140, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .softGlow(GLOW, 1.6f),
                FxKit.emit("streaks").once(14).rate(5f).world().circle(0.9f, 0.4f)
                        .life(10, 14).size(0.14f, 0.22f).rise(0.6f, 0.9f).streak(6f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, WHITE_HOT), alpha(230, HOT_RED), alpha(0, CRIMSON)))
                        .glow(CORE, 2.2f),
                FxKit.emit("flash").at(0, 1.1f, 0).delay(10).once(14).burst(0, 1).life(12, 12)
                        .size(6f, 6f).grow(1f, 0f, 0.5f, 0.3f, 1f, 1f, 1.1f)
                        .colours(stops(0f, 0.25f, 1f), colours(alpha(255, WHITE_HOT), alpha(170, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .softGlow(GLOW, 2f),
                FxKit.emit("shockwave").at(0, 0.06f, 0).delay(10).once(16).burst(0, 1).world()
                        .life(16, 16).size(1f, 1f).flat().grow(12f, 0f, 0.8f, 0.3f, 8f, 1f, 12f)
                        .colours(stops(0f, 0.5f, 1f), colours(alpha(255, HOT_RED), alpha(200, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(RING, 2.2f),
                FxKit.emit("sparks").at(0, 1, 0).delay(10).once(20).burst(0, 36).world().sphere(0.4f, 1f)
                        .life(10, 18).speed(10, 18).size(0.08f, 0.14f).streak(3f).gravity(0.6f).friction(0.9f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, WHITE_HOT), alpha(255, EMBER), alpha(0, CRIMSON)))
                        .glow(CORE, 2.2f)
        );
    }

    /** Armour shatter: crimson shards rain, green jewels scatter, and a flash escapes. */
    static FX armourShatter() {
        // The 40 shards, flung at 4–9, fall under gravity 1.2 with friction 0.95 and spin up to
        // ±25. The flash is 3.5 wide and soft. The 18 jewels burst at offset 2 and rise gently,
        // fading from JEWEL_PALE to transparent DEEP_GREEN.
        return FxKit.fx(
                FxKit.emit("shards").at(0, 1, 0).once(30).burst(0, 40).world().sphere(0.45f, 0.5f)
                        .life(18, 30).speed(4, 9).size(0.18f, 0.32f).gravity(1.2f).friction(0.95f).spin(-25f, 25f)
                        .colours(stops(0f, 0.7f, 1f), colours(alpha(255, HOT_RED), alpha(230, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(SHARD, 1.5f),
                FxKit.emit("flash").at(0, 1, 0).once(10).burst(0, 1).life(8, 8).size(3.5f, 3.5f)
                        .colours(stops(0f, 1f), colours(alpha(200, HOT_RED), alpha(0, CRIMSON)))
                        .softGlow(GLOW, 1.6f),
                FxKit.emit("jewels").at(0, 1.1f, 0).once(30).burst(2, 18).world().sphere(0.4f, 1f)
                        .life(20, 32).speed(0.5f, 1.5f).size(0.06f, 0.1f).rise(0.02f, 0.05f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, JEWEL_PALE), alpha(220, JEWEL_GREEN), alpha(0, DEEP_GREEN)))
                        .glow(CORE, 2f)
        );
    }

    /** Rage: crimson wisps rising from the feet with dark flecks spinning up through them. */
    static FX rageAura() {
        // Both layers loop. The wisps emit at 2 from a 0.55 circle and rise 0.1–0.2 as their grow
        // values shrink to 0.3. The flecks are small dark SHARD sprites drawn with smoke(...),
        // spinning up to ±20.
        return FxKit.fx(
                FxKit.emit("aura").at(0, 0.05f, 0).loop(2f).world().circle(0.55f, 0.5f)
                        .life(12, 18).size(0.7f, 1.1f).rise(0.1f, 0.2f).grow(1f, 0f, 0.7f, 0.3f, 1f, 1f, 0.3f)
                        .colours(IN_HOLD_OUT, colours(alpha(230, HOT_RED), alpha(190, CRIMSON), alpha(0, DARK_RED)))
                        .glow(WISP, 1.6f),
                FxKit.emit("flecks").at(0, 0.2f, 0).loop(1f).world().circle(0.6f, 1f)
                        .life(16, 26).size(0.06f, 0.12f).rise(0.06f, 0.14f).spin(-20f, 20f)
                        .colours(IN_HOLD_OUT, colours(alpha(230, SOOT), alpha(200, SOOT), alpha(0, SOOT)))
                        .smoke(SHARD)
        );
    }

    /** Rage pulse: a ground ring and an outward gust of wisps. */
    static FX ragePulse() {
        // The flat ring starts at 0.6 with grow values of 6 and lives 9 ticks. The 12 gust wisps
        // move outward at 2–3.5 while rising 0.08–0.14, fading from HOT_RED to transparent
        // DEEP_CRIMSON.
        return FxKit.fx(
                FxKit.emit("ring").at(0, 0.06f, 0).once(10).burst(0, 1).world().life(9, 9)
                        .size(0.6f, 0.6f).flat().grow(6f, 0f, 1f, 1f, 6f)
                        .colours(stops(0f, 1f), colours(alpha(230, HOT_RED), alpha(0, DEEP_CRIMSON)))
                        .glow(RING, 1.8f),
                FxKit.emit("gust").at(0, 0.1f, 0).once(12).burst(0, 12).world().circle(0.5f, 0.3f)
                        .life(8, 12).speed(2f, 3.5f).size(0.4f, 0.6f).rise(0.08f, 0.14f)
                        .colours(stops(0f, 1f), colours(alpha(200, HOT_RED), alpha(0, DEEP_CRIMSON)))
                        .glow(WISP, 1.5f)
        );
    }

    /** Devil wings opening: a burst of dark smoke and crimson motes behind the back. */
    static FX devilWingsOpen() {
        // Both layers sit at (0, 0.2, 0.3), offset along z instead of centred. The 8 smoke puffs
        // swell, with grow values of 1.5 at both ends, while the 14 crimson motes fly out faster,
        // at 3–6, and slow with friction 0.85.
        return FxKit.fx(
                // a burst of smoke + crimson as the wings erupt out
                FxKit.emit("smoke").at(0, 0.2f, 0.3f).once(16).burst(0, 8).world().sphere(0.3f, 1f)
                        .life(10, 16).speed(1.5f, 3f).size(0.4f, 0.7f).grow(1.5f, 0f, 0.8f, 1f, 1.5f)
                        .colours(IN_HOLD_OUT, colours(alpha(190, SOOT), alpha(140, DARK_RED), alpha(0, SOOT)))
                        .smoke(GLOW),
                FxKit.emit("motes").at(0, 0.2f, 0.3f).once(14).burst(0, 14).world().sphere(0.3f, 1f)
                        .life(8, 14).speed(3f, 6f).size(0.05f, 0.08f).friction(0.85f)
                        .colours(IN_HOLD_OUT, colours(alpha(255, HOT_RED), alpha(220, CRIMSON), alpha(0, DEEP_CRIMSON)))
                        .glow(CORE, 1.8f)
        );
    }
}
