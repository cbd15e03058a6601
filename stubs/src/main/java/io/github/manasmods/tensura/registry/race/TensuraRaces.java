// Stand-in for Tensura's races: registered in the ManasCore race registrar at class load.
package io.github.manasmods.tensura.registry.race;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.resources.ResourceLocation;

public final class TensuraRaces {
    /** The human's magicule and aura ranges are the host's own plain values (10,000 to 20,000 each), not Tensura's data. */
    public static final RegistrySupplier<ManasRace> HUMAN = register("human", ManasRace.Difficulty.EASY, new RaceConfig.Default() {
        @Override
        public double getMinMagicule() {
            return 10_000;
        }

        @Override
        public double getMaxMagicule() {
            return 20_000;
        }

        @Override
        public double getMinAura() {
            return 10_000;
        }

        @Override
        public double getMaxAura() {
            return 20_000;
        }
    });
    public static final RegistrySupplier<ManasRace> DRAGONEWT = register("dragonewt", ManasRace.Difficulty.INTERMEDIATE, new RaceConfig.Default());

    private TensuraRaces() {
    }

    private static RegistrySupplier<ManasRace> register(String name, ManasRace.Difficulty difficulty, RaceConfig.Default config) {
        return RaceAPI.getRaceRegistry().register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> {
            DefaultRace race = new DefaultRace(difficulty) {
                @Override
                public RaceConfig.Default getDefaultConfig() {
                    return config;
                }
            };
            race.applyDefaultAttributeModifiers();
            return race;
        });
    }
}
