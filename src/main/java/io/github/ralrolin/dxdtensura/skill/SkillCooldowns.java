package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Making the saved cooldown list match a skill's mode count.
 */
public final class SkillCooldowns {
    private SkillCooldowns() {}

    /**
     * Pads the cooldown list with zeros up to {@code modes} slots; never
     * shrinks it. Returns whether the list was changed.
     */
    public static boolean fit(ManasSkillInstance instance, int modes) {
        List<Integer> saved = instance.getCooldownList();
        // A null list counts as empty and is grown to the full length.
        if (saved != null && saved.size() >= modes) return false;
        // Works on a copy, so the saved list is never changed in place.
        List<Integer> grown = saved == null ? new ArrayList<>() : new ArrayList<>(saved);
        while (grown.size() < modes) grown.add(0);
        instance.setCoolDownList(grown);
        instance.markDirty();
        return true;
    }
}
