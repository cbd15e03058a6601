// Stand-in for Tensura's ability storage: a fixed row of empty-by-default ability slots.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AbilityStorage implements IAbility {
    private static final int SLOTS = 3;
    private final List<AbilitySlot> slots = new ArrayList<>(Collections.nCopies(SLOTS, new AbilitySlot(null, 0)));

    @Override
    public List<AbilitySlot> getAbilitySlots() {
        return Collections.unmodifiableList(slots);
    }

    @Override
    public void setAbilitySlot(int slot, ManasSkill skill, int mode) {
        slots.set(slot, new AbilitySlot(skill, mode));
    }
}
