// Stand-in for Tensura's Reflector: Full Counter (a movement-speed modifier) turns projectiles back at the shooter.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.phys.EntityHitResult;

public class ReflectorSkill extends Skill {
    public static final ResourceLocation FULL_COUNTER = ResourceLocation.fromNamespaceAndPath("tensura", "reflector");
    public static final int FULL_COUNTER_MODE = 1;

    public ReflectorSkill() {
        super(SkillType.UNIQUE);
    }

    public static boolean hasFullCounter(LivingEntity entity) {
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        return speed != null && speed.getModifier(FULL_COUNTER) != null;
    }

    /** With Full Counter up and off cooldown, the projectile changes hands and flies back. */
    public void onProjectileHit(ManasSkillInstance instance, LivingEntity entity, EntityHitResult hitResult,
                                Projectile projectile, Changeable<ProjectileDeflection> deflection,
                                Changeable<EntityEvents.ProjectileHitResult> result) {
        if (!hasFullCounter(entity) || instance.onCoolDown(FULL_COUNTER_MODE)) return;
        projectile.setOwner(entity);
        projectile.setDeltaMovement(projectile.getDeltaMovement().scale(-1));
        result.set(EntityEvents.ProjectileHitResult.PASS);
    }
}
