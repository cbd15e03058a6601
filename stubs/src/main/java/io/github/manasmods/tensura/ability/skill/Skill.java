// Stand-in for Tensura's Skill: a TensuraSkill of a given type (unique, intrinsic...).
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.tensura.ability.TensuraSkill;

public class Skill extends TensuraSkill {
    protected final SkillType type;

    public Skill(SkillType type) {
        this.type = type;
    }

    public enum SkillType {
        INTRINSIC,
        UNIQUE,
        RESISTANCE
    }
}
