// Stand-in for Tensura's CloneEntity: a mob that can take over an entity's stats, energies and skills.
package io.github.manasmods.tensura.entity.human;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class CloneEntity extends PathfinderMob {
    public CloneEntity(EntityType<? extends CloneEntity> type, Level level) {
        super(type, level);
    }

    /** Copies max health and health, optionally the energies, and the chosen skills (as fresh learnings). */
    public void copyStatsAndSkills(LivingEntity original, CopySkill copySkill, boolean copyEnergy) {
        AttributeInstance maxHealth = getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) maxHealth.setBaseValue(original.getMaxHealth());
        setHealth(original.getHealth());
        if (copyEnergy) {
            EnergyHelper.setMaxMagicule(this, EnergyHelper.getMaxMagicule(original));
            EnergyHelper.setMaxAura(this, EnergyHelper.getMaxAura(original));
            IExistence from = TensuraStorages.getExistenceFrom(original);
            IExistence to = TensuraStorages.getExistenceFrom(this);
            to.setMagicule(from.getMagicule());
            to.setAura(from.getAura());
            to.setSpiritualHealth(from.getSpiritualHealth());
        }
        if (copySkill == CopySkill.ALL) {
            Skills skills = SkillAPI.getSkillsFrom(this);
            List<ManasSkillInstance> learned = List.copyOf(SkillAPI.getSkillsFrom(original).getLearnedSkills());
            for (ManasSkillInstance instance : learned) skills.learnSkill(instance.copy());
        }
    }

    public enum CopySkill {
        ALL
    }
}
