package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/**
 * Who counts as a dragon for Ascalon's dragon slaying: the Ender Dragon, a dragon race, or the
 * holder of a dragon's gear.
 */
public final class Draconic {
    /** Skills whose holder carries a dragon: the two Heavenly Dragons' gears. */
    public static final TagKey<ManasSkill> SKILL_TAG = TagKey.create(SkillAPI.getSkillRegistryKey(),
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "draconic"));
    /** Races that are dragons. */
    public static final TagKey<ManasRace> RACE_TAG = TagKey.create(RaceAPI.getRaceRegistryKey(),
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "draconic"));

    private Draconic() {
    }

    public static boolean is(LivingEntity entity) {
        if (entity instanceof EnderDragon) return true;
        if (RaceAPI.getRaceFrom(entity).getRace().filter(race -> race.is(RACE_TAG)).isPresent()) return true;
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream().anyMatch(skill -> skill.is(SKILL_TAG));
    }
}
