// Stand-in for Tensura's ResistSkill: resists the hits its predicate matches; resistance or nullification.
package io.github.manasmods.tensura.ability.skill.resist;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.function.Predicate;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ResistSkill extends Skill {
    private final ResistType resistType;
    private final Predicate<DamageSource> resisted;

    public ResistSkill(ResistType resistType, Predicate<DamageSource> resisted) {
        super(SkillType.RESISTANCE);
        this.resistType = resistType;
        this.resisted = resisted;
    }

    public ResistType getResistType() {
        return resistType;
    }

    public boolean isDamageResisted(LivingEntity entity, DamageSource source, ManasSkillInstance instance) {
        return resisted.test(source);
    }

    /** A server-wide game rule in Tensura; no such rule exists here, so nullification is never disabled. */
    public static boolean isNullificationDisabled(Level level) {
        return false;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    public enum ResistType {
        RESISTANCE,
        NULLIFICATION
    }
}
