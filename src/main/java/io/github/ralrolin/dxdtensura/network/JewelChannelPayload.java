/*
 * Carries one entity id from client to server. DxDNetwork looks the id up in the sender's level
 * and calls channel only when the entity found is an AlbionJewel.
 */
package io.github.ralrolin.dxdtensura.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: the player channels the jewel entity with id {@code jewelId}.
 */
public record JewelChannelPayload(int jewelId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<JewelChannelPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("dxdtensura", "jewel_channel"));

    /**
     * The id travels as a bare VarInt with no check of its own. The entity lookup and type test in
     * DxDNetwork are what turn away ids of missing or non-jewel entities.
     */
    public static final StreamCodec<ByteBuf, JewelChannelPayload> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(JewelChannelPayload::new, JewelChannelPayload::jewelId);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
