// Stand-in for Tensura's SkillUtils: flight checks read from the player's race tags.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.data.TensuraRaceTags;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public final class SkillUtils {
    private SkillUtils() {
    }

    /** Flight granted by the race (its creative-flight tag). */
    public static boolean canFlyWithSkills(Player player) {
        Optional<ManasRaceInstance> race = RaceAPI.getRaceFrom(player).getRace();
        if (race.isEmpty()) return false;
        return race.get().is(TensuraRaceTags.HAS_CREATIVE_FLIGHT);
    }

    /** Flight a player is entitled to: creative or spectator mode, or the race's flight. */
    public static boolean canFlyLegit(Player player) {
        return player.isCreative() || player.isSpectator() || canFlyWithSkills(player);
    }
}
