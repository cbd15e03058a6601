/*
 * Cancels Elite Tensura's onLivingDamage handler at its start for hits that
 * OwnHits.skipForEliteTensura flags, judged from the hurt entity and the damage source. Pseudo
 * together with require = 0 means nothing fails when that class or method is absent.
 */
package io.github.ralrolin.dxdtensura.mixin;

import io.github.ralrolin.dxdtensura.event.OwnHits;

import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the hits OwnHits marks out of Elite Tensura's damage handler. Pseudo: that mod is optional.
 */
@Pseudo
@Mixin(targets = "com.johnadmin.elitetensura.handler.EventHandler", remap = false)
public abstract class EliteTensuraRecordsMixin {

    @SuppressWarnings("unused")
    @Inject(method = "onLivingDamage", at = @At("HEAD"), cancellable = true, require = 0)
    private static void dxdtensura$leaveOutOwnHits(LivingDamageEvent.Post event, CallbackInfo ci) {
        // Cancelling returns from that handler alone. The event itself is not cancelled, so other
        // listeners still see it.
        if (OwnHits.skipForEliteTensura(event.getEntity(), event.getSource())) {
            ci.cancel();
        }
    }

}
