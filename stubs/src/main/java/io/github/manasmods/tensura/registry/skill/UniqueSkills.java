// Stand-in for Tensura's unique skills the mod names: registered in the ManasCore skill registrar at class load.
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.unique.ReflectorSkill;

import net.minecraft.resources.ResourceLocation;

public final class UniqueSkills {
    public static final RegistrySupplier<ManasSkill> REFLECTOR = SkillAPI.getSkillRegistry()
            .register(ResourceLocation.fromNamespaceAndPath("tensura", "reflector"), ReflectorSkill::new);
    public static final RegistrySupplier<ManasSkill> GUARDIAN = SkillAPI.getSkillRegistry()
            .register(ResourceLocation.fromNamespaceAndPath("tensura", "guardian"), () -> new Skill(Skill.SkillType.UNIQUE));

    private UniqueSkills() {
    }
}
