/*
 * Registers one race per DevilClass constant with the race registry when the class initialises. It
 * keeps the returned suppliers keyed by class for lookup.
 */
package io.github.ralrolin.dxdtensura.registry;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.ralrolin.dxdtensura.race.DevilClass;
import io.github.ralrolin.dxdtensura.race.DevilRace;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.util.EnumMap;
import java.util.Map;

public final class DxDRaces {
    private static final Map<DevilClass, RegistrySupplier<ManasRace>> DEVILS =
            new EnumMap<>(DevilClass.class);

    static {
        for (var devilClass : DevilClass.values()) {
            // Each iteration captures its own devilClass, so every supplier builds a DevilRace for
            // the matching constant.
            DEVILS.put(devilClass, RaceAPI.getRaceRegistry().register(devilClass.raceId(),
                    () -> new DevilRace(devilClass)));
        }
    }

    private DxDRaces() {
    }

    public static RegistrySupplier<ManasRace> raceOf(DevilClass devilClass) {
        // Never null for a non-null constant, because the static block fills the map for every
        // value.
        return DEVILS.get(devilClass);
    }

    /// Touch the class so the registrations above run.
    public static void init() {
    }
}
