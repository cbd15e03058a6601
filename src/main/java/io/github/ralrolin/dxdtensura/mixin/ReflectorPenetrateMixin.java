/*
 * Hooks the start of ReflectorSkill.onProjectileHit. When Penetrate.passesFullCounter approves the
 * projectile against the entity it hit, the rest of that method is cancelled. The deflection and
 * result holders then stay exactly as the caller passed them, so Reflector changes nothing about
 * that hit.
 */
package io.github.ralrolin.dxdtensura.mixin;

import io.github.ralrolin.dxdtensura.skill.Penetrate;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.ReflectorSkill;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reflector leaves a projectile alone when Penetrate lets it pass the full counter.
 */
@Mixin(value = ReflectorSkill.class, remap = false)
public abstract class ReflectorPenetrateMixin {

    @SuppressWarnings("unused")
    @Inject(method = "onProjectileHit", at = @At("HEAD"), cancellable = true)
    private void dxdtensura$letPenetratingShotThrough(ManasSkillInstance instance, LivingEntity entity,
                                                      EntityHitResult hitResult, Projectile projectile,
                                                      Changeable<ProjectileDeflection> deflection,
                                                      Changeable<EntityEvents.ProjectileHitResult> result,
                                                      CallbackInfo ci) {
        // Only the projectile and the struck entity feed the check; the skill instance, hit result
        // and both holders go unused. When the check fails, Reflector's own handling runs as
        // normal.
        if (Penetrate.passesFullCounter(projectile, entity)) {
            ci.cancel();
        }
    }

}
