/*
 * Rewrites the result of the second equals call inside ExistenceStorage.handleEnergyRegen, which
 * the regeneration code treats as the home check.
 */
package io.github.ralrolin.dxdtensura.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.ralrolin.dxdtensura.race.Devils;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * For energy regeneration, a devil also counts as at home wherever Devils.atHome says so.
 */
@Mixin(value = ExistenceStorage.class, remap = false)
public abstract class HellHomeMixin {

    @SuppressWarnings("unused")
    @ModifyExpressionValue(method = "handleEnergyRegen",
            at = @At(value = "INVOKE",
                    target = "Ljava/lang/Object;equals(Ljava/lang/Object;)Z",
                    ordinal = 1))
    private static boolean dxdtensura$devilAtHome(boolean home, @Local(argsOnly = true) LivingEntity entity) {
        // A true result from the original passes straight through. A false one becomes true only
        // when Devils.atHome accepts the entity in its current dimension. The result can therefore
        // only widen, never narrow.
        return home || Devils.atHome(entity, entity.level().dimension());
    }

}
