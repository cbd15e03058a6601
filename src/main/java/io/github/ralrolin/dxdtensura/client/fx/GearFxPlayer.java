/*
 * Turns gear-effect events into client visuals: Photon FX files, light flashes, camera shakes,
 * floating texts and name callouts. A network payload enters through play(GearEffectPayload). That
 * method resolves the effect and both entity ids against the client level, plays position-based
 * effects at the payload coordinates and passes the rest to the entity overload. The entity
 * overload sets the pose and callout, then picks the FX for the effect. Every FX goes through
 * start, which checks the effect preference, loads the file through the shared static loader and
 * hands it to a placement function that anchors it. Beams are built by transfer and bladeCharge as
 * staggered segments, and the public helper methods play single named effects for callers outside
 * the switch.
 */
package io.github.ralrolin.dxdtensura.client.fx;

import com.lowdragmc.photon.client.fx.FX;
import com.lowdragmc.photon.client.fx.FXHelper;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.client.divine.DivideFlash;
import io.github.ralrolin.dxdtensura.client.divine.DivideLines;
import io.github.ralrolin.dxdtensura.client.divine.DivideTexts;
import io.github.ralrolin.dxdtensura.client.divine.DivineArmourState;
import io.github.ralrolin.dxdtensura.client.divine.DivineClientState;
import io.github.ralrolin.dxdtensura.client.divine.HalfDimensionWarp;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientState;
import io.github.ralrolin.dxdtensura.client.scalemail.WhiteArm;
import io.github.ralrolin.dxdtensura.network.GearEffectPayload;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;
import io.github.ralrolin.dxdtensura.skill.DivideDisplay;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;
import io.github.ralrolin.dxdtensura.skill.GearEffect;

import java.util.Locale;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side playback of the particle effects that go with the gear system.
 * Each payload turns into a Photon FX file anchored to a position or to the
 * involved entity, plus lights, camera shake and callouts.
 */
public final class GearFxPlayer {

    /** Distance between beam segments, in blocks. */
    private static final double STREAM_SPACING = 0.35;
    /** Beam speed (blocks per tick) the staggered spawn delays assume. */
    private static final double STREAM_SPEED = 0.5;
    /** Cap on beam segments, so a long transfer stays cheap. */
    private static final int STREAM_MAX_STEPS = 40;
    /** Size the dragon-sized effects are scaled to. */
    static final float DRAGON_SIZE = 4.0F;

    /**
     * Private, so the class is only a holder of static methods and is never instantiated.
     */
    private GearFxPlayer() {
    }

    /**
     * Spawns the effect of one gear-effect packet. Position-based effects play
     * at the payload coordinates; the rest need the holder entity to be loaded.
     */
    public static void play(GearEffectPayload payload) {
        // Nothing plays without a client level or when the ordinal maps to no effect. Both entity
        // ids are resolved up front, before the effect is chosen.
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        GearEffect effect = GearEffect.byOrdinal(payload.effect());
        if (level == null || effect == null) {
            return;
        }
        Entity holder = entity(level, payload.entityId());
        Entity target = entity(level, payload.targetId());
        // Effects in this chain play at the payload coordinates and never run a pose or callout,
        // since only the entity overload does that. Every other effect falls through to the last
        // branch and is dropped when the holder entity is not loaded on this client.
        if (effect == GearEffect.DRAGON_SHOT_IMPACT) {
            impact(level, new Vec3(payload.x(), payload.y(), payload.z()), payload.value());
        } else if (effect == GearEffect.SHOCKWAVE) {
            Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
            start(FxFile.SHOCKWAVE, fx -> AnchoredFx.at(fx, level, at));
            GearLights.flash(() -> at.add(0, 0.5, 0), 11, 6);
            // The shockwave shakes a viewer within 12 blocks, fading with distance: at 6 blocks
            // away the strength is 0.25 × 0.5 = 0.125 for 6 ticks.
            shakeNear(at, 12.0, 0.25F, 6);
        } else if (effect == GearEffect.SMASHER_IMPACT) {
            smasherImpact(level, new Vec3(payload.x(), payload.y(), payload.z()), payload.value());
        } else if (effect == GearEffect.DRAGON_DIVIDE_SHOT) {
            Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
            start(FxFile.DRAGON_DIVIDE_SHOT, fx -> AnchoredFx.at(fx, level, at));
        } else if (effect == GearEffect.EMPEROR_SUMMON) {
            Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
            start(FxFile.LIGHT_COLUMN, fx -> AnchoredFx.at(fx, level, at));
            GearLights.flash(() -> at.add(0, 2, 0), 15, 60);
        } else if (effect == GearEffect.EMPEROR_ORB_BURST) {
            Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
            start(FxFile.EMPEROR_ORB_BURST, fx -> AnchoredFx.at(fx, level, at));
            GearLights.flash(() -> at, 10, 4);
        } else if (effect == GearEffect.PENETRATE) {
            Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
            start(FxFile.PENETRATE, fx -> AnchoredFx.at(fx, level, at));
            GearLights.flash(() -> at, 10, 4);
        } else if (effect == GearEffect.DEMONIC_POWER_BURST) {
            Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
            start(FxFile.DEMONIC_POWER_BURST, fx -> AnchoredFx.at(fx, level, at));
            GearLights.flash(() -> at, 8, 4);
        } else if (effect == GearEffect.MAGIC_CIRCLE_ARRIVE) {
            Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
            start(FxFile.MAGIC_CIRCLE_ARRIVE, fx -> AnchoredFx.at(fx, level, at));
            GearLights.flash(() -> at.add(0, 1, 0), 10, 10);
        } else if (effect == GearEffect.EMPEROR_FADE) {
            Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
            start(FxFile.EMPEROR_FADE, fx -> AnchoredFx.at(fx, level, at));
        } else if (effect == GearEffect.ASCALON_DRAW) {
            // Lowered from the payload anchor to the floor.
            Vec3 floor = new Vec3(payload.x(), payload.y() - 1.2, payload.z());
            start(FxFile.ASCALON_DRAW, fx -> AnchoredFx.at(fx, level, floor));
            // The light sits 1.5 above the lowered floor, so 0.3 above the payload's own height.
            GearLights.flash(() -> floor.add(0, 1.5, 0), 15, 30);
        } else if (holder != null) {
            // The target may still be null here; each case that needs it checks for that itself.
            play(effect, holder, target, payload.value());
        }
    }

    /**
     * Entity-anchored playback of a gear effect: pose, callout, particles,
     * lights and camera shake.
     */
    public static void play(GearEffect effect, Entity holder, @Nullable Entity target, float value) {
        // Pose and callout run for every effect, including those the switch below ignores, and
        // before any FX starts.
        GearPoses.play(holder, effect, value);
        callout(effect, holder, target);
        switch (effect) {
            case EXPLOSION -> {
                // The explosion layers two files, one at the feet and one on the jewel. The shake
                // is felt only when the holder is the camera entity.
                start(FxFile.EXPLOSION, fx -> AnchoredFx.feet(fx, holder));
                start(FxFile.EXPLOSION_JEWEL, fx -> AnchoredFx.jewel(fx, holder));
                shakeOwn(holder, 0.35F, 8);
                GearLights.flash(() -> chest(holder), 15, 10);
            }
            case BOOST -> {
                start(FxFile.BOOST_JEWEL, fx -> AnchoredFx.jewel(fx, holder));
                GearLights.flash(() -> JewelAnchor.jewel(holder, 1), 10, 5);
            }
            case RESET -> start(FxFile.RESET, fx -> AnchoredFx.feet(fx, holder));
            // Here value is read as a duration in seconds; transfer turns it into ticks for the
            // motes.
            case TRANSFER -> transfer(holder, target, value);
            case DRAGON_SHOT -> {
                start(FxFile.DRAGON_SHOT_MUZZLE, fx -> AnchoredFx.jewel(fx, holder));
                shakeOwn(holder, 0.15F, 5);
                GearLights.flash(() -> JewelAnchor.jewel(holder, 1), 12, 5);
            }
            // Reached only when this overload is called with DRAGON_SHOT_IMPACT directly, since
            // the payload path handles that effect by coordinates. Here it lands at the holder's
            // position, and value is the stack count.
            case DRAGON_SHOT_IMPACT -> impact(holder.level(), holder.position(), value);
            case EVOLUTION, EVOLUTION_GIFT -> {
                // Both effects share the feet anchor and the light; only the file differs.
                start(effect == GearEffect.EVOLUTION ? FxFile.EVOLUTION : FxFile.EVOLUTION_GIFT,
                        fx -> AnchoredFx.feet(fx, holder));
                GearLights.flash(() -> chest(holder), 14, 36);
            }
            case ARMOUR_FORM -> {
                start(FxFile.ARMOUR_FORM, fx -> AnchoredFx.feet(fx, holder));
                shakeOwn(holder, 0.6F, 16);
                GearLights.flash(() -> chest(holder), 15, 26);
            }
            case ARMOUR_SHATTER -> {
                start(FxFile.ARMOUR_SHATTER, fx -> AnchoredFx.feet(fx, holder));
                shakeOwn(holder, 0.3F, 8);
            }
            case RAGE_PULSE -> start(FxFile.RAGE_PULSE, fx -> AnchoredFx.feet(fx, holder));
            case ASCALON_STORE -> {
                start(FxFile.ASCALON_STORE, fx -> AnchoredFx.jewel(fx, holder));
                GearLights.flash(() -> JewelAnchor.jewel(holder, 1), 12, 10);
            }
            case BLADE_OUT, BLADE_IN -> start(FxFile.BLADE_GLINT, fx -> AnchoredFx.blade(fx, holder));
            case HOLY_STRIKE -> {
                start(FxFile.HOLY_STRIKE, fx -> AnchoredFx.centre(fx, holder));
                GearLights.flash(() -> chest(holder), 12, 6);
            }
            case BLADE_CHARGE -> bladeCharge(holder);
            case HOLY_BURN -> start(FxFile.HOLY_BURN, fx -> AnchoredFx.jewel(fx, holder));
            case INCANTATION_LINE -> {
                start(FxFile.INCANTATION_PULSE, fx -> AnchoredFx.feet(fx, holder));
                GearLights.flash(() -> chest(holder), 10, 10);
            }
            case JUGGERNAUT_AWAKEN -> {
                start(FxFile.JUGGERNAUT_AWAKEN, fx -> AnchoredFx.feet(fx, holder));
                // A wide 40-block shake: a viewer 10 blocks away gets 0.9 × 0.75 = 0.675 for 24
                // ticks.
                shakeNear(holder.position(), 40.0, 0.9F, 24);
                GearLights.flash(() -> chest(holder), 15, 40);
            }
            // The roar, like the wings flare below, only records Juggernaut client state; no FX
            // file is started here.
            case DRAGON_ROAR -> JuggernautClientState.recordRoar(holder);
            case CLAW_STRIKE -> {
                // The claw strike is drawn entirely on the target, so nothing happens without one,
                // not even the recorded strike.
                if (target != null) {
                    JuggernautClientState.recordStrike(holder, target);
                    start(FxFile.CLAW_STRIKE, fx -> AnchoredFx.centre(fx, target));
                    GearLights.flash(() -> chest(target), 10, 4);
                }
            }
            case SMASHER_FIRE -> {
                // Only the muzzle FX needs a living holder, for its chest anchor and dragon
                // sizing. The shake and flash below run for any holder.
                if (holder instanceof LivingEntity dragon) {
                    start(FxFile.SMASHER_MUZZLE, fx -> AnchoredFx.chest(fx, dragon).sizedTo(dragon, DRAGON_SIZE));
                }
                shakeNear(holder.position(), 48.0, 0.8F, 30);
                GearLights.flash(() -> chest(holder), 15, 40);
            }
            case JUGGERNAUT_END -> {
                if (holder instanceof LivingEntity dragon) {
                    start(FxFile.JUGGERNAUT_END, fx -> AnchoredFx.feet(fx, dragon).sizedTo(dragon, DRAGON_SIZE));
                }
                shakeOwn(holder, 0.4F, 12);
            }
            case WINGS_SUMMON, WINGS_DISMISS -> {
                if (holder instanceof LivingEntity living) {
                    start(effect == GearEffect.WINGS_SUMMON ? FxFile.WINGS_SUMMON
                            : FxFile.WINGS_DISMISS, fx -> AnchoredFx.back(fx, living));
                }
            }
            case DIVIDE_SLASH -> {
                // A value of 1 gives offHand true and a value of 0 gives false. The slash is
                // recorded even without a target, but the line needs one.
                boolean offHand = value > 0.5F;
                DivineClientState.slashed(holder, offHand);
                if (target != null) {
                    DivideLines.add(holder, target, offHand);
                }
            }
            case DIVIDE -> divide(holder, target);
            case GAUNTLET_SUMMON -> {
                // The near variant when the holder is the camera in first person.
                start(ownFirstPerson(holder) ? FxFile.GAUNTLET_SUMMON_NEAR : FxFile.GAUNTLET_SUMMON,
                        fx -> AnchoredFx.jewel(fx, holder));
                GearLights.flash(() -> JewelAnchor.jewel(holder, 1), 11, 8);
            }
            // As with the summon, the near file is chosen only for the holder's own first-person
            // view.
            case GAUNTLET_DISMISS -> start(ownFirstPerson(holder) ? FxFile.GAUNTLET_DISMISS_NEAR
                    : FxFile.GAUNTLET_DISMISS, fx -> AnchoredFx.jewel(fx, holder));
            case POWER_TAKEN -> {
                // The two checks are independent: a player gets the white-arm flash and, being
                // living, also the forearm FX.
                if (holder instanceof Player player) {
                    WhiteArm.flashNow(player);
                }
                if (holder instanceof LivingEntity living) {
                    start(FxFile.ARM_FLASH, fx -> AnchoredFx.leftForearm(fx, living));
                }
            }
            case EMPEROR_BREAKER -> {
                Entity viewer = Minecraft.getInstance().getCameraEntity();
                // 1024 is 32 squared, so the screen flash reaches only a camera entity within 32
                // blocks of the holder. The shake fades out at the same 32 blocks.
                if (viewer != null && viewer.distanceToSqr(holder) <= 1024.0) {
                    DivideFlash.flash();
                }
                shakeNear(holder.position(), 32.0, 0.3F, 10);
                GearLights.flash(() -> chest(holder), 15, 10);
            }
            case EMPEROR_SHATTER -> {
                start(FxFile.DIVINE_ARMOUR_SHATTER, fx -> AnchoredFx.feet(fx, holder));
                shakeNear(holder.position(), 24.0, 0.35F, 10);
                GearLights.flash(() -> chest(holder), 15, 12);
            }
            case JEWEL_ABSORBED -> {
                start(FxFile.JEWEL_STREAM, fx -> AnchoredFx.feet(fx, holder));
                GearLights.flash(() -> chest(holder), 14, 20);
            }
            case EMPEROR_DEATH -> {
                // Death layers the light column and the fade on the same feet anchor.
                start(FxFile.LIGHT_COLUMN, fx -> AnchoredFx.feet(fx, holder));
                start(FxFile.EMPEROR_FADE, fx -> AnchoredFx.feet(fx, holder));
                GearLights.flash(() -> chest(holder), 15, 40);
            }
            case DRAGON_WINGS_FLARE -> JuggernautClientState.recordWingsFlare(holder);
            case DRAGON_DIVIDE_HIT -> {
                if (holder instanceof LivingEntity dragon) {
                    start(FxFile.DRAGON_DIVIDE_HIT, fx -> AnchoredFx.centre(fx, dragon)
                            .sizedTo(dragon, DRAGON_SIZE));
                }
            }
            case ARM_VENT -> {
                if (holder instanceof LivingEntity living) {
                    start(FxFile.ARM_VENT, fx -> AnchoredFx.leftForearm(fx, living));
                }
            }
            case DIVIDE_VENT -> {
                // A back plume, bigger on a player wearing the divine armour, plus the vent text.
                DivineClientState.vented(holder);
                if (holder instanceof LivingEntity living) {
                    float size = living instanceof Player player
                            && DivineArmourState.wearing(player) ? 1.5F : 1.0F;
                    start(FxFile.DIVIDE_VENT, fx -> AnchoredFx.back(fx, living).scaled(size));
                }
                // The text is added for any holder, living or not, after the plume.
                DivideTexts.add(holder, Component.translatable("effect.dxdtensura.vent_text"),
                        DivideTexts.ICE, -1.0F);
            }
            // The value is rounded and grouped by amount, so 12345.6 shows as 12,346.
            case MAGICULES_GAINED -> DivideTexts.add(holder, Component.translatable(
                    "effect.dxdtensura.gain_magicules", amount(value)), DivideTexts.ICE, 1.0F);
            case AURA_GAINED -> DivideTexts.add(holder, Component.translatable(
                    "effect.dxdtensura.gain_aura", amount(value)), DivideTexts.ICE, -1.0F);
            case HALF_DIMENSION -> {
                // The local player within {@code value} blocks also gets the warp.
                start(FxFile.HALF_DIMENSION, fx -> AnchoredFx.feet(fx, holder));
                LocalPlayer me = Minecraft.getInstance().player;
                // Squared distance is compared with value squared. With value 8, the warp starts
                // within 8 blocks (64 squared) and not beyond.
                if (me != null && me.distanceToSqr(holder) <= (double) value * value) {
                    HalfDimensionWarp.start();
                }
                // The shake and flash do not depend on the warp range.
                shakeNear(holder.position(), 16.0, 0.5F, 14);
                GearLights.flash(() -> chest(holder), 15, 20);
            }
            case COMPRESSION_DIVIDER -> {
                if (target != null) {
                    // A collapse on the target with the divide count above it.
                    start(FxFile.COMPRESSION, fx -> AnchoredFx.centre(fx, target));
                    // The count is the rounded value, so 2.6 shows as 3.
                    DivideTexts.add(target, Component.translatable(
                            "effect.dxdtensura.divide_count", Math.round(value))
                            .withStyle(ChatFormatting.ITALIC, ChatFormatting.BOLD),
                            16055039, 0.0F);
                    GearLights.flash(() -> chest(target), 14, 26);
                }
            }
            case DIVINE_ARMOUR_FORM -> {
                start(FxFile.DIVINE_ARMOUR_FORM, fx -> AnchoredFx.feet(fx, holder));
                shakeOwn(holder, 0.6F, 16);
                GearLights.flash(() -> chest(holder), 15, 26);
            }
            case DIVINE_ARMOUR_SHATTER -> {
                start(FxFile.DIVINE_ARMOUR_SHATTER, fx -> AnchoredFx.feet(fx, holder));
                shakeOwn(holder, 0.3F, 8);
            }
            case DEVIL_WINGS_OPEN -> {
                if (holder instanceof LivingEntity living) {
                    start(FxFile.DEVIL_WINGS_OPEN, fx -> AnchoredFx.back(fx, living));
                }
            }
            // Effects with no case here have still had their pose and callout applied above.
            default -> { }
        }
    }

    /** A whole number with grouping separators, formatted in the root locale. */
    private static String amount(float value) {
        // Math.round on a float yields an int, which the %,d conversion needs. Locale.ROOT keeps
        // commas as group separators whatever the player's language, and negative values keep
        // their sign.
        return String.format(Locale.ROOT, "%,d", Math.round(value));
    }

    /** A blaze at the holder's chest plus a light flash. */
    public static void divineJewelBlaze(Entity holder) {
        // Only the blaze needs a living holder; the flash runs for any holder.
        if (holder instanceof LivingEntity living) {
            start(FxFile.DIVINE_JEWEL_BLAZE, fx -> AnchoredFx.chest(fx, living));
        }
        GearLights.flash(() -> chest(holder), 13, 30);
    }

    /** The taken-jewel effect at the holder's raised left hand. */
    public static void takenJewel(Entity holder) {
        if (holder instanceof LivingEntity living) {
            start(FxFile.TAKEN_JEWEL, fx -> AnchoredFx.raisedLeftHand(fx, living));
        }
    }

    /** The taken-smash burst at the holder's raised left hand, with shake and light. */
    public static void takenSmash(Entity holder) {
        if (holder instanceof LivingEntity living) {
            start(FxFile.TAKEN_SMASH, fx -> AnchoredFx.raisedLeftHand(fx, living));
        }
        // The shake and flash run for any holder, even when the burst was skipped for a non-living
        // one.
        shakeOwn(holder, 0.5F, 10);
        GearLights.flash(() -> chest(holder), 15, 12);
    }

    /** The taken dome at the holder's feet, with light. */
    public static void takenDome(Entity holder) {
        // The feet anchor works for any entity, so no living check is needed here.
        start(FxFile.TAKEN_DOME, fx -> AnchoredFx.feet(fx, holder));
        GearLights.flash(() -> chest(holder), 14, 20);
    }

    /** A pillar of light at the holder's feet. */
    public static void lightColumn(Entity holder) {
        start(FxFile.LIGHT_COLUMN, fx -> AnchoredFx.feet(fx, holder));
        GearLights.flash(() -> chest(holder), 14, 30);
    }

    /** The Juggernaut mass effect at the holder's feet. */
    public static void juggernautMass(Entity holder) {
        start(FxFile.JUGGERNAUT_MASS, fx -> AnchoredFx.feet(fx, holder));
        GearLights.flash(() -> chest(holder), 12, 40);
    }

    /** A blaze on the holder's jewel. */
    public static void jewelBlaze(Entity holder) {
        start(FxFile.JEWEL_BLAZE, fx -> AnchoredFx.jewel(fx, holder));
        GearLights.flash(() -> JewelAnchor.jewel(holder, 1), 13, 30);
    }

    /**
     * Shows the name callout for an effect: over the target for a transfer,
     * over the holder otherwise.
     */
    private static void callout(GearEffect effect, Entity holder, @Nullable Entity target) {
        // A null result means no callout. Effects without a case and the cutscene-gated ones
        // return null. BOOST and RAGE_PULSE share the BOOST callout.
        GearCallouts.Callout callout = switch (effect) {
            case EXPLOSION -> GearCallouts.Callout.EXPLOSION;
            // Skipped while the player's cutscene is running.
            case BOOST, RAGE_PULSE -> holder instanceof Player player
                    && CutsceneClient.running(player) != null
                    ? null : GearCallouts.Callout.BOOST;
            case RESET -> GearCallouts.Callout.RESET;
            case TRANSFER -> GearCallouts.Callout.TRANSFER;
            case DRAGON_SHOT -> GearCallouts.Callout.DRAGON_SHOT;
            case EVOLUTION -> GearCallouts.Callout.DRAGON_BOOSTER;
            case EVOLUTION_GIFT -> GearCallouts.Callout.SECOND_LIBERATION;
            // The shouted variant during the full balance breaker cutscene.
            case ARMOUR_FORM -> holder instanceof Player player && CutsceneClient.running(player)
                    == CutsceneMath.Kind.BB_FULL ? GearCallouts.Callout.BALANCE_BREAKER_SHOUT
                    : GearCallouts.Callout.BALANCE_BREAKER;
            // Skipped while the player's cutscene is running.
            case JUGGERNAUT_AWAKEN -> holder instanceof Player player
                    && CutsceneClient.running(player) != null
                    ? null : GearCallouts.Callout.JUGGERNAUT_DRIVE;
            case SMASHER_FIRE -> GearCallouts.Callout.LONGINUS_SMASHER;
            case POWER_TAKEN -> GearCallouts.Callout.POWER_TAKEN;
            case HALF_DIMENSION -> GearCallouts.Callout.HALF_DIMENSION;
            case COMPRESSION_DIVIDER -> GearCallouts.Callout.COMPRESSION_DIVIDER;
            case PENETRATE_CALL -> GearCallouts.Callout.PENETRATE;
            // Skipped while a divine cutscene is running.
            case DIVINE_ARMOUR_FORM -> holder instanceof Player player
                    && divineCutscene(CutsceneClient.running(player))
                    ? null : GearCallouts.Callout.VANISHING_DRAGON_BALANCE_BREAKER;
            default -> null;
        };
        // Only TRANSFER anchors over the target, so a transfer with no target shows no callout.
        // Every other callout goes over the holder.
        Entity anchor = callout == GearCallouts.Callout.TRANSFER ? target : holder;
        if (callout != null && anchor != null) {
            GearCallouts.add(anchor, callout);
        }
    }

    private static boolean divineCutscene(@Nullable CutsceneMath.Kind kind) {
        // A null kind means no cutscene is running, which counts as not divine.
        return kind != null && kind.divine();
    }

    /**
     * The divide bursts and text on the target, an orbit loop for the caster's
     * display interval, and a screen flash for the local caster right after a
     * slash or for a local target.
     */
    private static void divide(Entity holder, @Nullable Entity target) {
        // Without a target nothing happens, not even the divided record for the holder.
        if (target == null) {
            return;
        }
        start(FxFile.DIVIDE_BURST, fx -> AnchoredFx.centre(fx, target));
        start(FxFile.DIVIDE_SPARKLES, fx -> AnchoredFx.centre(fx, target));
        start(FxFile.DIVIDE_CRACKLE, fx -> AnchoredFx.centre(fx, target));
        DivideTexts.add(target);
        DivineClientState.divided(holder);
        GearLights.flash(() -> chest(target), 12, 6);
        if (holder instanceof Player player) {
            // The orbit lasts the caster's display interval, falling back to
            // DivideDisplay.DEFAULTS when the player has no dividing skill instance.
            var instance = DivineDividingSkill.instanceOf(player).orElse(null);
            int interval = instance == null ? DivideDisplay.DEFAULTS.intervalTicks()
                    : DivideDisplay.read(instance).intervalTicks();
            GearFxLoops.addTimed(target, FxFile.DIVIDED_ORBIT, interval);
            // The flash needs both conditions: the caster is this client's player, and
            // slashedWithin reports a slash within 10. A remote player's divide flashes nobody
            // here.
            if (player == Minecraft.getInstance().player
                    && DivineClientState.slashedWithin(player, 10)) {
                DivideFlash.flash();
            }
        } else if (target == Minecraft.getInstance().player) {
            // With a non-player holder, the screen flashes only when the local player is the one
            // divided.
            DivideFlash.flash();
        }
    }

    /** Streams power from the holder's jewel to the target. */
    private static void transfer(Entity holder, @Nullable Entity target, float seconds) {
        if (target == null) {
            return;
        }
        // The beam runs from the jewel to 55% of the target's height, the same point chest()
        // gives.
        Vec3 from = JewelAnchor.jewel(holder, 1);
        Vec3 to = target.position().add(0, target.getBbHeight() * 0.55, 0);
        Vec3 path = to.subtract(from);
        // Steps are the path length over 0.35, at least 2 and at most 40. A 7-block path gives
        // ceil(20) = 20 steps and 21 points. A 0.5-block path gives 2 steps. A 20-block path would
        // need 58 and is capped at 40.
        int steps = Math.min(STREAM_MAX_STEPS, Math.max(2,
                (int) Math.ceil(path.length() / STREAM_SPACING)));
        // Each segment is delayed by the time the beam takes to reach it.
        for (int i = 0; i <= steps; i++) {
            // i runs from 0 to steps inclusive, so both ends get a segment. point and delay are
            // new locals on each pass so the lambda can capture them as effectively final.
            Vec3 point = from.add(path.scale((double) i / steps));
            // The delay is i × 0.35 / 0.5 = 0.7 ticks per index, rounded: index 1 waits 1 tick and
            // index 20 waits 14.
            int delay = (int) Math.round(i * STREAM_SPACING / STREAM_SPEED);
            start(FxFile.TRANSFER_STREAM, fx -> {
                AnchoredFx step = AnchoredFx.at(fx, holder.level(), point);
                step.setDelay(delay);
                return step;
            });
        }
        // The arrival effect starts in the same call as the segments, with no delay of its own.
        // The motes after it last seconds × 20 ticks, so 3 seconds gives 60.
        start(FxFile.TRANSFER_ARRIVE, fx -> AnchoredFx.feet(fx, target));
        // Motes on the target for the transfer's duration.
        GearFxLoops.addTimed(target, FxFile.TRANSFER_MOTES, Math.round(seconds * 20));
    }

    /** A stream from the holder's jewel into the blade. */
    private static void bladeCharge(Entity holder) {
        // Same staggering as transfer, from jewel to blade, with the step count floored at 2 but
        // not capped at 40.
        Vec3 from = JewelAnchor.jewel(holder, 1);
        Vec3 to = JewelAnchor.blade(holder, 1);
        Vec3 path = to.subtract(from);
        // A 1-block gap gives ceil(2.86) = 3 steps and 4 segments, delayed 0, 1, 1 and 2 ticks.
        int steps = Math.max(2, (int) Math.ceil(path.length() / STREAM_SPACING));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(path.scale((double) i / steps));
            int delay = (int) Math.round(i * STREAM_SPACING / STREAM_SPEED);
            start(FxFile.TRANSFER_STREAM, fx -> {
                AnchoredFx step = AnchoredFx.at(fx, holder.level(), point);
                step.setDelay(delay);
                return step;
            });
        }
        GearLights.flash(() -> JewelAnchor.blade(holder, 1), 11, 10);
    }

    /**
     * Impact of a dragon shot, sized by the stack count, with a camera shake
     * that fades with the viewer's distance.
     */
    private static void impact(Level level, Vec3 pos, float stacks) {
        // Negative stacks count as zero for size, so the smallest impact is 0.7; 5 stacks give 0.7
        // + 0.6 = 1.3.
        float size = 0.7F + 0.12F * Math.max(0.0F, stacks);
        start(FxFile.DRAGON_SHOT_IMPACT, fx -> AnchoredFx.at(fx, level, pos).scaled(size));
        GearLights.flash(() -> pos, 15, 12);
        // Strongest at the centre, gone at 20 blocks; stronger with more stacks.
        Entity viewer = Minecraft.getInstance().getCameraEntity();
        if (viewer != null) {
            double distance = viewer.position().distanceTo(pos);
            // Distance falloff times a stack factor capped at 1: at 10 blocks with 5 stacks, 0.5 ×
            // min(1, 0.75) = 0.375. The factor reaches 1 at 7.5 stacks, and negative stacks can
            // push it below zero.
            float strength = (float) Math.max(0.0, 1.0 - distance / 20.0)
                    * Math.min(1.0F, 0.25F + stacks * 0.1F);
            // Tiny or negative strengths are dropped: with no stacks at 19 blocks the strength is
            // 0.05 × 0.25 = 0.0125, below 0.02.
            if (strength > 0.02F) {
                CameraShake.shake(strength, 10);
            }
        }
    }

    /** Impact of a smasher shot, sized by {@code charge}, with light and a wide shake. */
    private static void smasherImpact(Level level, Vec3 pos, float charge) {
        // A charge below zero counts as zero; a charge of 10 scales to 1.8 + 1.2 = 3.0.
        float size = 1.8F + 0.12F * Math.max(0.0F, charge);
        start(FxFile.SMASHER_IMPACT, fx -> AnchoredFx.at(fx, level, pos).scaled(size));
        GearLights.flash(() -> pos, 15, 30);
        // Uses the shared falloff: peak 0.9, fading to nothing across 48 blocks.
        shakeNear(pos, 48.0, 0.9F, 20);
    }

    /**
     * Shakes the camera with {@code peak} strength, fading linearly to nothing
     * at {@code radius} blocks from {@code pos}.
     */
    private static void shakeNear(Vec3 pos, double radius, float peak, int ticks) {
        Entity viewer = Minecraft.getInstance().getCameraEntity();
        if (viewer != null) {
            // near is 1 at pos and 0 at or beyond radius. With radius 12 and a viewer 6 blocks
            // off, near is 0.5.
            float near = (float) Math.max(0.0, 1.0 - viewer.position().distanceTo(pos) / radius);
            // Below 0.05 nothing shakes, so the outer 5% of the radius is silent: past 11.4 blocks
            // for a radius of 12.
            if (near > 0.05F) {
                CameraShake.shake(peak * near, ticks);
            }
        }
    }

    /** A point at 55% of the entity's height. */
    private static Vec3 chest(Entity entity) {
        // For a 1.8-block-tall entity this is 0.99 above its feet.
        return entity.position().add(0, entity.getBbHeight() * 0.55, 0);
    }

    /** True when {@code holder} is the camera entity viewed in first person. */
    private static boolean ownFirstPerson(Entity holder) {
        Minecraft mc = Minecraft.getInstance();
        // Both conditions must hold. The camera entity viewed in third person gets the normal
        // file.
        return holder == mc.getCameraEntity() && mc.options.getCameraType().isFirstPerson();
    }

    /** Shakes the camera only when {@code holder} is the camera entity. */
    private static void shakeOwn(Entity holder, float amount, int ticks) {
        // This is an identity check against the camera entity, so while spectating, only the
        // spectated entity's own effects shake the view.
        if (holder == Minecraft.getInstance().getCameraEntity()) {
            CameraShake.shake(amount, ticks);
        }
    }

    /** Default FX source. */
    private static Function<FxFile, FX> loader = file -> FXHelper.getFX(file.location());

    /** Replaces the FX source. */
    public static void setLoader(Function<FxFile, FX> newLoader) {
        // The field is static and shared, so the replacement applies to every later start call. A
        // null loader would fail there on apply.
        loader = newLoader;
    }

    /**
     * Plays an FX file under the player's effect preference, handing the anchor
     * to {@code place}; null when effects are disabled or the file is absent.
     */
    @Nullable
    static AnchoredFx start(FxFile file, Function<FX, AnchoredFx> place) {
        // Only OFF disables playback; any other preference plays. The check comes before loading,
        // so when off no file is loaded and place is never called.
        if (DxDClientConfig.gearEffects() == DxDClientConfig.GearEffects.OFF) {
            return null;
        }
        FX fx = loader.apply(file);
        // A loader that returns null ends playback without calling place.
        if (fx == null) {
            return null;
        }
        // place must return a non-null anchor, since start() is called on it at once. The anchor
        // comes back already started; callers in this class ignore it.
        AnchoredFx executor = place.apply(fx);
        executor.start();
        return executor;
    }

    /**
     * An id of -1 stands for no entity and skips the lookup. Any other id that is not loaded in
     * the level also gives null from getEntity.
     */
    @Nullable
    private static Entity entity(Level level, int id) {
        return id == -1 ? null : level.getEntity(id);
    }
}
