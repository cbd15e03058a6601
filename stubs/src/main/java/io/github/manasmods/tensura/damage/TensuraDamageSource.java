// Stand-in for Tensura's TensuraDamageSource: the duck interface its mixin puts on every DamageSource.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Element;

import net.minecraft.world.damagesource.DamageSource;

import org.jetbrains.annotations.Nullable;

public interface TensuraDamageSource {
    float tensura$getResistanceBypassLevel();

    DamageSource tensura$setResistanceBypassLevel(float level);

    float tensura$getBarrierBypassLevel();

    DamageSource tensura$setBarrierBypassLevel(float level);

    DamageSource tensura$setElement(Element element);

    @Nullable
    Element tensura$getMagicType();

    @Nullable
    ManasSkillInstance tensura$getAbilityInstance();
}
