// The example's own hook: payloads sent to a player, or near or around one, reach the host, which hands them to the client's handlers; the client's go to the server's.
package example.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import example.Host;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * With remap false, the target method names are used exactly as written.
 */
@Mixin(value = PacketDistributor.class, remap = false)
public abstract class PacketDistributorHook {
    /**
     * Every injection runs at HEAD and never cancels, so the normal send still happens after the
     * host has seen the first payload and the rest of the varargs.
     */
    @Inject(method = "sendToPlayer", at = @At("HEAD"))
    private static void example$toPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload[] more, CallbackInfo ci) {
        Host.deliverToClient(player, payload, more);
    }

    @Inject(method = "sendToPlayersTrackingEntityAndSelf", at = @At("HEAD"))
    private static void example$toSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload[] more, CallbackInfo ci) {
        // true asks the host to include the entity itself along with its trackers; the next
        // handler passes false, for trackers only.
        Host.deliverToTrackers(entity, true, payload, more);
    }

    @Inject(method = "sendToPlayersTrackingEntity", at = @At("HEAD"))
    private static void example$toTrackers(Entity entity, CustomPacketPayload payload, CustomPacketPayload[] more, CallbackInfo ci) {
        Host.deliverToTrackers(entity, false, payload, more);
    }

    @Inject(method = "sendToPlayersNear", at = @At("HEAD"))
    private static void example$near(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
            CustomPacketPayload payload, CustomPacketPayload[] more, CallbackInfo ci) {
        // The excluded player and the sphere of the given radius around x, y, z reach the host
        // unchanged.
        Host.deliverNear(level, excluded, x, y, z, radius, payload, more);
    }

    @Inject(method = "sendToServer", at = @At("HEAD"))
    private static void example$toServer(CustomPacketPayload payload, CustomPacketPayload[] more, CallbackInfo ci) {
        // Sending to the server takes no player, so only the payloads go to the host, which passes
        // them to the server's handlers.
        Host.deliverToServer(payload, more);
    }
}
