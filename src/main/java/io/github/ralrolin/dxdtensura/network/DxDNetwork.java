/*
 * Registers six payload types under protocol version "1" and provides the send helpers. Every
 * handler defers its work to the main thread with enqueueWork. Client-bound payloads go to
 * whichever ClientPayloadHandler is stored at that moment. Server-bound ones first require the
 * sender to be a ServerPlayer, then call Bargain, AlbionJewel or Cutscene.
 */
package io.github.ralrolin.dxdtensura.network;

import io.github.ralrolin.dxdtensura.entity.AlbionJewel;
import io.github.ralrolin.dxdtensura.skill.Bargain;
import io.github.ralrolin.dxdtensura.skill.Cutscene;
import io.github.ralrolin.dxdtensura.skill.HeavenlyDragons;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The addon's channel: payload registration and sending helpers.
 */
public final class DxDNetwork {

    /**
     * Volatile, so a handler installed on one thread is seen by the thread running queued work.
     * Each lambda reads this field when its work runs, not at registration, so payloads that
     * arrive before installation reach NONE and are dropped.
     */
    private static volatile ClientPayloadHandler client = ClientPayloadHandler.NONE;

    private DxDNetwork() {
    }

    /** Installed by the client side; until then client payloads go to {@link ClientPayloadHandler#NONE}. */
    public static void setClientHandler(ClientPayloadHandler handler) {
        client = handler;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string, here "1", for these payloads to be
        // accepted.
        PayloadRegistrar registrar = event.registrar("1");

        registrar.playToClient(DdraigLinePayload.TYPE, DdraigLinePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> client.ddraigLine(payload)));

        registrar.playToClient(BargainPayload.TYPE, BargainPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> client.bargain(payload)));

        registrar.playToClient(GearEffectPayload.TYPE, GearEffectPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> client.gearEffect(payload)));

        registrar.playToServer(BargainAnswerPayload.TYPE, BargainAnswerPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // The pattern match both checks the sender's type and binds the ServerPlayer
                    // that Bargain.answer needs.
                    if (context.player() instanceof ServerPlayer player) {
                        Bargain.answer(player, payload.accept());
                    }
                }));

        registrar.playToServer(JewelChannelPayload.TYPE, JewelChannelPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // The entity has to exist in the player's level and be a jewel.
                    if (context.player() instanceof ServerPlayer player
                            && player.level().getEntity(payload.jewelId()) instanceof AlbionJewel jewel) {
                        // Passes the level's current game time along with the player to channel.
                        // An id that matches no entity, or a non-jewel entity, makes the whole
                        // handler do nothing.
                        jewel.channel(player, player.level().getGameTime());
                    }
                }));

        registrar.playToServer(CutsceneSkipPayload.TYPE, CutsceneSkipPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer player) {
                        skipCutscene(player);
                    }
                }));
    }

    /** Skips the player's cutscene, if they have the gear. */
    public static void skipCutscene(ServerPlayer player) {
        // When gearOf is empty, the request is silently ignored.
        HeavenlyDragons.gearOf(player).ifPresent(gear -> Cutscene.skip(gear, player));
    }

    /** To one player; fake players have no connection to write to. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (!(player instanceof FakePlayer)) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /** To everyone tracking {@code entity}, the entity itself included when it is a real player. */
    public static void sendAround(Entity entity, CustomPacketPayload payload) {
        // Only the server side sends. Called on a client-side entity, the method returns without
        // doing anything.
        if (entity.level().isClientSide()) {
            return;
        }
        // A fake player falls to the else branch, so its trackers still receive the payload but
        // nothing is written for the fake player itself. Any other entity also takes the
        // tracking-only path.
        if (entity instanceof ServerPlayer player && !(player instanceof FakePlayer)) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(entity, payload);
        } else {
            PacketDistributor.sendToPlayersTrackingEntity(entity, payload);
        }
    }
}
