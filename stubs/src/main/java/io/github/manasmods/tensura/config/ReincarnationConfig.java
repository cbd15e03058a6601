// Stand-in for Tensura's ReincarnationConfig: the skill and race lists offered on reincarnation (a ManasConfig).
package io.github.manasmods.tensura.config;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;

import java.util.ArrayList;
import java.util.List;

@SyncToClient
public class ReincarnationConfig extends ManasConfig {
    public SkillSettings Skills = new SkillSettings();
    public RaceSettings Races = new RaceSettings();

    @Override
    public String getFileName() {
        return "tensura/reincarnation_config";
    }

    public static class SkillSettings {
        @Comment("Number of unique skills rolled on reincarnation.")
        public int skillNumber = 1;
        @Comment("Skills that can be rolled.")
        public List<String> startingSkills = new ArrayList<>();
    }

    public static class RaceSettings {
        @Comment("Races that can be picked.")
        public List<String> startingRaces = new ArrayList<>();
        @Comment("Races that can be rolled at random.")
        public List<String> randomRaces = new ArrayList<>();
        @Comment("Races that can be picked after mastering reincarnation.")
        public List<String> reincarnationRacesMastered = new ArrayList<>();
        @Comment("Races that can be rolled after mastering reincarnation.")
        public List<String> reincarnationRandomRacesMastered = new ArrayList<>();
    }
}
