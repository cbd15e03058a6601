// The example's own hook: vanilla packets the server sends a player through its connection reach the host, which applies them on the client.
package example.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import example.Host;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

@Mixin(value = ServerGamePacketListenerImpl.class, remap = false)
public abstract class ConnectionHook {
    @Inject(method = "send", at = @At("HEAD"))
    private void example$send(Packet<?> packet, CallbackInfo ci) {
        Host.deliverToClient(((ServerGamePacketListenerImpl) (Object) this).player, packet);
    }
}
