// The example's own hook: payloads the server sends to a player reach the host, which hands them to the client's handlers.
package example.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import example.Host;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

@Mixin(value = PacketDistributor.class, remap = false)
public abstract class PacketDistributorHook {
    @Inject(method = "sendToPlayer", at = @At("HEAD"))
    private static void example$toPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload[] more, CallbackInfo ci) {
        Host.deliverToClient(player, payload, more);
    }

    @Inject(method = "sendToPlayersTrackingEntityAndSelf", at = @At("HEAD"))
    private static void example$toSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload[] more, CallbackInfo ci) {
        if (entity instanceof ServerPlayer player) {
            Host.deliverToClient(player, payload, more);
        }
    }
}
