// Stand-in for Tensura's RaceUtils: race-tag flight check, sunlight and holy-exposure (monsters and spirits) tests.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.data.TensuraRaceTags;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class RaceUtils {
    private RaceUtils() {
    }

    /** Whether the race still lets the player fly; the flags say which conditions count. */
    public static boolean canStillFly(Player player, boolean creative, boolean spectator, boolean race) {
        if (creative && player.isCreative()) return true;
        if (spectator && player.isSpectator()) return true;
        if (!race) return false;
        Optional<ManasRaceInstance> instance = RaceAPI.getRaceFrom(player).getRace();
        if (instance.isEmpty()) return false;
        return instance.get().is(TensuraRaceTags.HAS_CREATIVE_FLIGHT);
    }

    /** Daytime without rain, with the sky open above the eyes (as vanilla's sun-burn test; a roof shades). */
    public static boolean isUnderSun(LivingEntity entity) {
        Level level = entity.level();
        return !level.isNight() && !level.isRaining()
                && level.canSeeSky(BlockPos.containing(entity.getX(), entity.getEyeY(), entity.getZ()));
    }

    /** Monsters (a Majin-aligned race), spiritual and daemon races are hurt by holy exposure. */
    public static boolean isAffectedByHolyExposure(LivingEntity entity) {
        return RaceAPI.getRaceFrom(entity).getRace()
                .map(race -> race.getRace() instanceof TensuraRace tensura && tensura.getAlignment() == Alignment.MAJIN
                        || race.is(TensuraRaceTags.SPIRITUAL) || race.is(TensuraRaceTags.DAEMON))
                .orElse(false);
    }
}
