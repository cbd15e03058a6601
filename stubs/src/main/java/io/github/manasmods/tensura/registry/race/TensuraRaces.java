// Stand-in for Tensura's races: registered in the ManasCore race registrar at class load.
package io.github.manasmods.tensura.registry.race;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.resources.ResourceLocation;

public final class TensuraRaces {
    public static final RegistrySupplier<ManasRace> HUMAN = register("human", ManasRace.Difficulty.EASY);
    public static final RegistrySupplier<ManasRace> DRAGONEWT = register("dragonewt", ManasRace.Difficulty.INTERMEDIATE);

    private TensuraRaces() {
    }

    private static RegistrySupplier<ManasRace> register(String name, ManasRace.Difficulty difficulty) {
        return RaceAPI.getRaceRegistry().register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> {
            DefaultRace race = new DefaultRace(difficulty);
            race.applyDefaultAttributeModifiers();
            return race;
        });
    }
}
