/*
 * Carries an open flag and a seconds count from server to client. DxDNetwork passes it to the
 * installed client handler's bargain method.
 */
package io.github.ralrolin.dxdtensura.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: opens or closes the bargain offer, with {@code seconds} for its time.
 */
public record BargainPayload(boolean open, int seconds) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BargainPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("dxdtensura", "bargain"));

    /**
     * The wire order is open first, then seconds; composite pairs each codec with its getter by
     * position. As a VarInt, seconds takes one byte for 0 to 127 and five bytes for a negative
     * value.
     */
    public static final StreamCodec<ByteBuf, BargainPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, BargainPayload::open,
            ByteBufCodecs.VAR_INT, BargainPayload::seconds,
            BargainPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
