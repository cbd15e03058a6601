// Stand-in for Tensura's ReincarnationMenu: only the skill roll pool, read from ReincarnationConfig.
package io.github.manasmods.tensura.menu;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.config.ReincarnationConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class ReincarnationMenu {
    private ReincarnationMenu() {
    }

    /** The registered skills named in the config's startingSkills list. */
    public static List<ManasSkill> getSkillPool() {
        List<ManasSkill> pool = new ArrayList<>();
        ReincarnationConfig config = ConfigRegistry.getConfig(ReincarnationConfig.class);
        if (config == null) return pool;
        for (String id : config.Skills.startingSkills) {
            int colon = id.indexOf(':');
            ResourceLocation location = colon < 0 ? ResourceLocation.fromNamespaceAndPath("minecraft", id)
                    : ResourceLocation.fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
            ManasSkill skill = SkillAPI.getSkillRegistry().get(location);
            if (skill != null && !pool.contains(skill)) pool.add(skill);
        }
        return pool;
    }
}
