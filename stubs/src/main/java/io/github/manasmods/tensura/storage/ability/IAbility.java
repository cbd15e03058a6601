// Stand-in for Tensura's IAbility: an entity's ability key slots.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.List;

public interface IAbility {
    List<AbilitySlot> getAbilitySlots();

    void setAbilitySlot(int slot, ManasSkill skill, int mode);
}
