// Stand-in for Tensura's AbilitySlot: a skill and the mode bound to one activation key.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import org.jetbrains.annotations.Nullable;

public class AbilitySlot {
    @Nullable
    private final ManasSkill skill;
    private final int mode;

    public AbilitySlot(@Nullable ManasSkill skill, int mode) {
        this.skill = skill;
        this.mode = mode;
    }

    @Nullable
    public ManasSkill getSkill() {
        return skill;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEmpty() {
        return skill == null;
    }
}
