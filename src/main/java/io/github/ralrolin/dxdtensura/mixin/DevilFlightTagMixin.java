/*
 * Wraps the race-tag test inside canFlyWithSkills and canStillFly, in both SkillUtils and
 * RaceUtils. The original tag result still decides first. After that, a race carrying Devils.TAG
 * keeps a true result only while DevilWings reports wings out for the player passed to the wrapped
 * method.
 */
package io.github.ralrolin.dxdtensura.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.ralrolin.dxdtensura.race.DevilWings;
import io.github.ralrolin.dxdtensura.race.Devils;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.race.RaceUtils;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The flight checks pass on the race tag; a devil only passes them while its wings are out.
 */
@Mixin(value = {SkillUtils.class, RaceUtils.class}, remap = false)
public abstract class DevilFlightTagMixin {

    @SuppressWarnings("unused")
    @WrapOperation(
            method = {"canFlyWithSkills", "canStillFly"},
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/race/api/ManasRaceInstance;is(Lnet/minecraft/tags/TagKey;)Z"))
    private static boolean dxdtensura$devilFliesOnWings(ManasRaceInstance race, TagKey<ManasRace> tag,
                                                        Operation<Boolean> original,
                                                        @Local(argsOnly = true) Player player) {
        // Example: the original gives true, the race has Devils.TAG and the wings are in, so true
        // && !(true && true) is false. With a non-devil race or the wings out, the original true
        // stands. An original false always stays false.
        return original.call(race, tag) && !(race.is(Devils.TAG) && !DevilWings.out(player));
    }

}
