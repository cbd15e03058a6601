// Stand-in for Tensura's skill tag keys.
package io.github.manasmods.tensura.data;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TensuraSkillTags {
    public static final TagKey<ManasSkill> UNIQUE_SKILLS = create("unique_skills");
    public static final TagKey<ManasSkill> NO_PLUNDERING = create("no_plundering");

    private TensuraSkillTags() {
    }

    private static TagKey<ManasSkill> create(String path) {
        return TagKey.create(SkillAPI.getSkillRegistryKey(), ResourceLocation.fromNamespaceAndPath("tensura", path));
    }
}
