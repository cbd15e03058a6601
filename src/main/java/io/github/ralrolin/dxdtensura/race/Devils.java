/*
 * Answers devil questions from the player's race data. is() tests membership in the devil race
 * tag. classOf() maps the race's registry name back to a DevilClass, so a tagged race outside the
 * five class ids counts as a devil but has no class.
 */
package io.github.ralrolin.dxdtensura.race;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Checks for "being a devil" by the race data.
 */
public final class Devils {
    /** The tag holding every devil race. */
    public static final TagKey<ManasRace> TAG = TagKey.create(RaceAPI.getRaceRegistryKey(), ResourceLocation.fromNamespaceAndPath("dxdtensura", "devil"));

    private Devils() {
    }

    public static boolean is(final LivingEntity entity) {
        // This is false when the entity has no race at all.
        return RaceAPI.getRaceFrom(entity).getRace().filter(race -> race.is(TAG)).isPresent();
    }

    /** Whether a devil is in Hell. */
    public static boolean atHome(final LivingEntity entity, final ResourceKey<Level> dimension) {
        // The dimension is compared first, so the race lookup runs only in Hell.
        return dimension.equals(TensuraDimensions.HELL) && is(entity);
    }

    public static Optional<DevilClass> classOf(final LivingEntity entity) {
        // Any race that is not one of the five dxdtensura class ids gives an empty Optional.
        return RaceAPI.getRaceFrom(entity).getRace().flatMap(race -> DevilClass.of(race.getRace().getRegistryName()));
    }
}
