package io.github.ralrolin.dxdtensura.client.mixin;

import io.github.ralrolin.dxdtensura.client.FlightSpeedMath;
import io.github.ralrolin.dxdtensura.client.divine.DivineClientState;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailState;
import io.github.ralrolin.dxdtensura.race.DevilWings;
import io.github.ralrolin.dxdtensura.skill.DivideDisplay;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the local player's flying speed: the Divine Splitting wings, stacking with
 * sprint, Scale Mail and the Devil wings.
 *
 * <p>The method runs on both sides, hence the local-player guard: only the local
 * player's speed is changed.</p>
 */
@Mixin(Player.class)
public abstract class PlayerFlyingSpeedMixin {

    /**
     * At RETURN, so the multiplier scales whatever value the method would otherwise return.
     */
    @Inject(method = "getFlyingSpeed", at = @At("RETURN"), cancellable = true)
    private void dxdtensura$wingsSprintFaster(CallbackInfoReturnable<Float> cir) {
        Player self = (Player) (Object) this;
        // Remote players and players who are not flying keep the unmodified speed.
        if (!self.isLocalPlayer() || !self.getAbilities().flying) {
            return;
        }
        // Null when Divine Splitting is not active; the sprint factor then falls back to 1.
        ManasSkillInstance divine = DivineClientState.active(self);
        float multiplier = FlightSpeedMath.multiplier(
                divine != null, self.isSprinting(),
                divine != null ? DivideDisplay.read(divine).sprintFlight() : 1f,
                ScaleMailState.anyArmour(self), DevilWings.out(self), DevilWings.flightSpeed(self));
        // At exactly 1 the returned value is left as it is rather than rewritten with the same
        // number.
        if (multiplier != 1f) {
            cir.setReturnValue(cir.getReturnValueF() * multiplier);
        }
    }
}
