// Stand-in for Tensura's resistance skills the mod names (Magic Resistance: Tensura's magic damage type; Darkness: the element): registered at class load.
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

public final class ResistanceSkills {
    public static final RegistrySupplier<ManasSkill> PHYSICAL_ATTACK_RESISTANCE =
            register("physical_attack_resistance", ResistSkill.ResistType.RESISTANCE, TensuraDamageHelper::isPhysicalAttack);
    public static final RegistrySupplier<ManasSkill> PHYSICAL_ATTACK_NULLIFICATION =
            register("physical_attack_nullification", ResistSkill.ResistType.NULLIFICATION, TensuraDamageHelper::isPhysicalAttack);
    public static final RegistrySupplier<ManasSkill> MAGIC_RESISTANCE =
            register("magic_resistance", ResistSkill.ResistType.RESISTANCE,
                    source -> source.is(TensuraDamageTypes.MAGIC_GENERIC));
    public static final RegistrySupplier<ManasSkill> DARKNESS_ATTACK_RESISTANCE =
            register("darkness_attack_resistance", ResistSkill.ResistType.RESISTANCE,
                    source -> ((TensuraDamageSource) source).tensura$getMagicType() == Element.DARKNESS);

    private ResistanceSkills() {
    }

    private static RegistrySupplier<ManasSkill> register(String name, ResistSkill.ResistType type, Predicate<DamageSource> resisted) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.fromNamespaceAndPath("tensura", name),
                () -> new ResistSkill(type, resisted));
    }
}
