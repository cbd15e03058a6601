package io.github.ralrolin.dxdtensura.race;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.DivideState;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;
import io.github.ralrolin.dxdtensura.skill.GearEffect;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.ability.SkillUtils;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The devil's wings: whether they are out, whether the devil is flying with them, and the flight speed
 * they give. The state rests on the race data, so it travels with the race through an evolution.
 */
public final class DevilWings {
    /** Race-data key: whether the wings are out. */
    static final String OUT = "devilWings";
    /** Race-data key: whether the devil is flying. */
    static final String FLYING = "devilFlying";
    /** Race-data key: the flight speed of the open wings. */
    static final String FLIGHT = "devilFlight";

    private DevilWings() {
    }

    /** Whether this devil has its wings out. */
    public static boolean out(final Player player) {
        // Non-devils always read as closed, even if an old wing key remains in the race tag.
        return Devils.is(player) && tag(player).map(tag -> tag.getBoolean(OUT)).orElse(false);
    }

    /** Whether this devil is flying with its wings out. */
    public static boolean flying(final Player player) {
        // The flying key counts only while the wings are out.
        return out(player) && tag(player).map(tag -> tag.getBoolean(FLYING)).orElse(false);
    }

    /**
     * The flight speed of the open wings, or 1 while they are away.
     */
    public static float flightSpeed(final Player player) {
        // Also 1 when the wings are out but no speed was ever stored.
        return out(player) ? tag(player).filter(tag -> tag.contains(FLIGHT)).map(tag -> tag.getFloat(FLIGHT)).orElse(1f) : 1f;
    }

    public static void open(final ServerPlayer player) {
        // Without a race instance nothing is stored and no effect or sound plays.
        final Optional<ManasRaceInstance> race = RaceAPI.getRaceFrom(player).getRace();
        if (race.isEmpty()) {
            return;
        }
        final CompoundTag tag = race.get().getOrCreateTag();
        tag.putBoolean(OUT, true);
        // A devil race outside the five classes flies at the Low-class speed.
        tag.putFloat(FLIGHT, (float) DxDConfig.devilFlightSpeed(Devils.classOf(player).orElse(DevilClass.LOW)));
        dirty(player, race.get());
        GearEffect.DEVIL_WINGS_OPEN.playOn(player);
        DxDSounds.playAt(player, DxDSounds.DEVIL_WINGS_OPEN);
        // Opening the wings puts the devil in flight.
        if (!player.getAbilities().mayfly || !player.getAbilities().flying) {
            player.getAbilities().mayfly = true;
            player.getAbilities().flying = true;
            player.onUpdateAbilities();
        }
    }

    public static void close(final ServerPlayer player) {
        RaceAPI.getRaceFrom(player).getRace().ifPresent(race -> {
            final CompoundTag tag = race.getOrCreateTag();
            // Keys are removed rather than set false; getBoolean reads a missing key as false.
            tag.remove(OUT);
            tag.remove(FLYING);
            tag.remove(FLIGHT);
            dirty(player, race);
        });
        // Runs even when there is no race instance, so flight can still be taken away.
        dropFlight(player);
    }

    /** Takes flight away unless a skill or a gear still grants it. */
    public static void dropFlight(final ServerPlayer player) {
        // A player who cannot fly is left alone, as is one whose flight a skill or a Boosted Gear
        // or Divine Dividing state still grants.
        if (!player.getAbilities().mayfly || SkillUtils.canFlyLegit(player) || gearFlight(player)) {
            return;
        }
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.onUpdateAbilities();
    }

    /** Whether skills keep this player flying. */
    public static boolean keepsFlight(final Player player) {
        return SkillUtils.canFlyWithSkills(player);
    }

    /**
     * Stores whether the devil is flying, marking the race dirty only on a change.
     */
    public static void setFlying(final ServerPlayer player, final boolean flying) {
        RaceAPI.getRaceFrom(player).getRace().ifPresent(race -> {
            final CompoundTag tag = race.getOrCreateTag();
            // Writing and marking dirty only on a change keeps repeated calls with the same value
            // from dirtying the race.
            if (tag.getBoolean(FLYING) != flying) {
                tag.putBoolean(FLYING, flying);
                dirty(player, race);
            }
        });
    }

    /** New class, new reach: a devil that stepped up with its wings out carries the next class's speed. */
    static void evolved(final ManasRaceInstance next, final DevilClass devilClass) {
        final CompoundTag tag = next.getOrCreateTag();
        // Closed wings get no stored speed, so opening them later sets it fresh.
        if (tag.getBoolean(OUT)) {
            tag.putFloat(FLIGHT, (float) DxDConfig.devilFlightSpeed(devilClass));
            next.markDirty();
        }
    }

    private static boolean gearFlight(final Player player) {
        return BoostedGearSkill.instanceOf(player).map(BreakerState::grantedFlight).orElse(false)
                || DivineDividingSkill.instanceOf(player).map(DivideState::flightGranted).orElse(false);
    }

    private static Optional<CompoundTag> tag(final Player player) {
        // getTag rather than getOrCreateTag, so a read never creates a tag.
        return RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getTag);
    }

    private static void dirty(final Player player, final ManasRaceInstance race) {
        // Marks both the instance and asks the player's race storage to check it, so the change is
        // not held only in the instance.
        race.markDirty();
        RaceAPI.getRaceFrom(player).checkAndMarkDirty(race);
    }
}
