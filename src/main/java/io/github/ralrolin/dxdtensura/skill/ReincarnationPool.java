package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.ReincarnationConfig;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Adds an id to, or removes it from, the lists of Tensura's reincarnation
 * config, and saves the file.
 */
public final class ReincarnationPool {
    /** What happened to the entry. */
    public enum Outcome {
        ADDED,
        ALREADY_PRESENT,
        REMOVED,
        ALREADY_ABSENT,
        /** the config was missing or could not be read or saved */
        FAILED
    }

    private ReincarnationPool() {}

    /** includes or excludes a skill id in the starting skills. */
    public static synchronized Outcome apply(String id, boolean include) {
        // synchronized on the class, so this and applyRace never interleave their load, edit and
        // save.
        return update(id, include, config -> {
            List<String> updated = adjust(config.Skills.startingSkills, id, include);
            // the same list back means nothing changed
            if (updated == config.Skills.startingSkills) return false;
            config.Skills.startingSkills = updated;
            return true;
        });
    }

    /** includes or excludes a race id in all four race lists. */
    public static synchronized Outcome applyRace(String id, boolean include) {
        return update(id, include, config -> {
            RaceLists before = new RaceLists(config.Races.startingRaces, config.Races.randomRaces,
                    config.Races.reincarnationRacesMastered, config.Races.reincarnationRandomRacesMastered);
            RaceLists after = adjustRaces(before, id, include);
            // Record equality compares the four lists element by element.
            if (after.equals(before)) return false;
            config.Races.startingRaces = after.starting();
            config.Races.randomRaces = after.random();
            config.Races.reincarnationRacesMastered = after.reincarnationMastered();
            config.Races.reincarnationRandomRacesMastered = after.reincarnationRandomMastered();
            return true;
        });
    }

    /** the four race lists, bundled so {@link #adjustRaces} edits them as one. */
    public record RaceLists(List<String> starting, List<String> random,
                            List<String> reincarnationMastered, List<String> reincarnationRandomMastered) {}

    static RaceLists adjustRaces(RaceLists before, String id, boolean include) {
        return new RaceLists(
                adjust(before.starting(), id, include),
                adjust(before.random(), id, include),
                adjust(before.reincarnationMastered(), id, include),
                adjust(before.reincarnationRandomMastered(), id, include));
    }

    private static Outcome update(String id, boolean include, Predicate<ReincarnationConfig> mutation) {
        ReincarnationConfig config = ConfigRegistry.getConfig(ReincarnationConfig.class);
        if (config == null) {
            DxDTensura.LOGGER.warn(
                    "[dxdtensura] Tensura's reincarnation config is not registered; " + "{}'s entry in it was left unchanged", id);
            return Outcome.FAILED;
        }
        // read the file first so the change applies to its current contents
        try {
            // Reloaded first so edits made to the file on disk are not overwritten by stale
            // memory.
            config.load();
        } catch (RuntimeException failure) {
            DxDTensura.LOGGER.error("[dxdtensura] could not read {}; {}'s entry in it was left unchanged",
                    config.getConfigPath(), id, failure);
            return Outcome.FAILED;
        }
        // Nothing changed, so the file is not saved.
        if (!mutation.test(config)) return include ? Outcome.ALREADY_PRESENT : Outcome.ALREADY_ABSENT;
        try {
            config.save();
        } catch (RuntimeException failure) {
            DxDTensura.LOGGER.error(
                    "[dxdtensura] could not save {}; {}'s entry in it will be as the file has it after the next config reload (every player join)",
                    config.getConfigPath(), id, failure);
            // The in-memory config already holds the change; only the file lacks it.
            return Outcome.FAILED;
        }
        return include ? Outcome.ADDED : Outcome.REMOVED;
    }

    /**
     * the list with {@code id} appended or removed; the same list instance when
     * nothing changes.
     */
    static List<String> adjust(List<String> current, String id, boolean include) {
        if (include) {
            // The appended id goes at the end. The result is an unmodifiable list.
            return current.contains(id) ? current : Stream.concat(current.stream(), Stream.of(id)).toList();
        }
        // Removes every copy of the id, not just the first.
        return current.contains(id) ? current.stream().filter(skill -> !skill.equals(id)).toList() : current;
    }
}
