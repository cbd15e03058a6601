// Stand-in for Tensura's TensuraRace: alignment, Tensura evolution routes and the EP reset on top of ManasRace.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public abstract class TensuraRace extends ManasRace {
    public static final ResourceLocation DEFAULT_RACE_ID = ResourceLocation.fromNamespaceAndPath("tensura", "default_race");

    protected TensuraRace(Difficulty difficulty) {
        super(difficulty);
    }

    public Alignment getAlignment() {
        return Alignment.NEUTRAL;
    }

    @Nullable
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return getDefaultEvolution(instance, entity);
    }

    @Nullable
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return getDefaultEvolution(instance, entity);
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        return Map.of();
    }

    /** Sets the entity's energy maxima for this race and fills them. */
    public void resetExistenceData(LivingEntity entity) {
    }
}
