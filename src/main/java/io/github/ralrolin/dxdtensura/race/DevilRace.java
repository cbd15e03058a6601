/*
 * Turns each DevilClass into a Tensura race and chains the five into one evolution line. Each
 * evolution lookup goes through DevilClass.next() or previous() and then resolves the registered
 * race in race(), so the ends of the line give null or an empty list. Stats and evolution
 * thresholds are read from DevilRaceConfig on every call. The racial active and the evolution hook
 * hand off to DevilWings, which keeps its wing state in the race instance's tag.
 */
package io.github.ralrolin.dxdtensura.race;

import io.github.ralrolin.dxdtensura.registry.DxDRaces;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.DefaultRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * A single class of Devil as its own Manas race. The five instances are the five steps of one evolution
 * line (low>middle>high>ultimate>satan).
 *
 * <p>The race carries no wing state of its own: whether the wings are out is read from the player's race
 * data ({@link DevilWings}), which is what travels with the race through an evolution.
 */
public class DevilRace extends DefaultRace {
    private final DevilClass devilClass;

    public DevilRace(final DevilClass devilClass) {
        // Only the Low class is rated INTERMEDIATE; every higher class is EASY.
        super(devilClass == DevilClass.LOW ? ManasRace.Difficulty.INTERMEDIATE : ManasRace.Difficulty.EASY);
        // This is set before applyDefaultAttributeModifiers, because getDefaultConfig and stats
        // switch on devilClass and would throw on null.
        this.devilClass = devilClass;
        this.applyDefaultAttributeModifiers();
    }

    public DevilClass devilClass() {
        return this.devilClass;
    }

    /** The stats of this class from the devil config. */
    public RaceConfig.Default getDefaultConfig() {
        return stats(this.devilClass);
    }

    /**
     * This fetches the registered config on every call and does not cache it.
     */
    static DevilRaceConfig.Stats stats(final DevilClass devilClass) {
        return ConfigRegistry.getConfig(DevilRaceConfig.class).of(devilClass);
    }

    @Override
    public Alignment getAlignment() {
        return Alignment.MAJIN;
    }

    @Override
    @Nullable
    public ManasRace getDefaultEvolution(final ManasRaceInstance raceInstance, final LivingEntity entity) {
        // The default, harvest-festival and awakening paths all lead to the same next class, and
        // from SATAN each one returns null.
        return race(this.devilClass.next());
    }

    @Override
    @Nullable
    public ManasRace getHarvestFestivalEvolution(final ManasRaceInstance raceInstance, final LivingEntity entity) {
        return race(this.devilClass.next());
    }

    @Override
    @Nullable
    public ManasRace getAwakeningEvolution(final ManasRaceInstance raceInstance, final LivingEntity entity) {
        return race(this.devilClass.next());
    }

    @Override
    public List<ManasRace> getNextEvolutions(final ManasRaceInstance raceInstance, final LivingEntity entity) {
        final ManasRace next = race(this.devilClass.next());
        // For example, HIGH gives a list holding only the ULTIMATE race, and SATAN gives an empty
        // list.
        return next == null ? List.of() : List.of(next);
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(final ManasRaceInstance raceInstance, final LivingEntity entity) {
        final ManasRace previous = race(this.devilClass.previous());
        // LOW has no previous class, so it gets an empty list.
        return previous == null ? List.of() : List.of(previous);
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(final ManasRaceInstance prevRaceInstance, final LivingEntity sacrifice) {
        final DevilRaceConfig.Stats stats = stats(this.devilClass);
        // The switch covers every constant, so it needs no default. The thresholds come from this
        // class's own Stats, for example ULTIMATE uses 400000 EP and 4 bosses.
        return switch (this.devilClass) {
            case LOW ->
                    super.getEvolutionRequirements(prevRaceInstance, sacrifice);
            case MIDDLE, HIGH ->
                    Map.of(new EvolutionRequirement.EPRequirement(stats.epRequirement), 100f);
            // Each requirement carries a weight of 50, so with the defaults ULTIMATE is split half
            // on 400000 EP and half on 4 beaten bosses.
            case ULTIMATE ->
                    Map.of(
                            new EvolutionRequirement.EPRequirement(stats.epRequirement), 50f,
                            new EvolutionRequirement.BossRequirement(stats.bossRequirement), 50f
                    );
            case SATAN ->
                    Map.of(new EvolutionRequirement.AwakenRequirement(), 100f);
        };
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(final ManasRaceInstance raceInstance, final LivingEntity entity) {
        return List.of(DxDSkills.DEMONIC_POWER.get(), DxDSkills.NIGHT_SIGHT.get());
    }

    /** The racial active toggles the wings. */
    @Override
    public void onActivateAbility(final ManasRaceInstance raceInstance, final LivingEntity entity) {
        // Non-player entities and spectators do nothing.
        if (!(entity instanceof ServerPlayer player) || player.isSpectator()) {
            return;
        }
        if (DevilWings.out(player)) {
            DevilWings.close(player);
        } else {
            DevilWings.open(player);
        }
    }

    /** New class, new reach: carry the wings out across an evolution with the speed this class flies at. */
    @Override
    public void onRaceEvolution(final ManasRaceInstance previous, final LivingEntity entity, final ManasRaceInstance evolution) {
        // The template's evolution handling runs first. After that, only a devil-to-devil step
        // updates the stored flight speed.
        super.onRaceEvolution(previous, entity, evolution);
        if (evolution.getRace() instanceof DevilRace next) {
            DevilWings.evolved(evolution, next.devilClass());
        }
    }

    @Nullable
    private static ManasRace race(@Nullable final DevilClass devilClass) {
        // A null class passes straight through as null. Otherwise the race is resolved from the
        // registry.
        return devilClass == null ? null : DxDRaces.raceOf(devilClass).get();
    }
}
