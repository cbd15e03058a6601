// Stand-in for Tensura's race tag keys.
package io.github.manasmods.tensura.data;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TensuraRaceTags {
    public static final TagKey<ManasRace> HAS_CREATIVE_FLIGHT = create("has_creative_flight");
    public static final TagKey<ManasRace> SPIRITUAL = create("spiritual");
    public static final TagKey<ManasRace> DIVINE = create("divine");
    public static final TagKey<ManasRace> DAEMON = create("daemon");
    public static final TagKey<ManasRace> SPAWN_AS_SPIRITUAL = create("spawn_as_spiritual");

    private TensuraRaceTags() {
    }

    private static TagKey<ManasRace> create(String path) {
        return TagKey.create(RaceAPI.getRaceRegistryKey(), ResourceLocation.fromNamespaceAndPath("tensura", path));
    }
}
