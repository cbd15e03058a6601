/*
 * Carries one yes-or-no answer from client to server under dxdtensura:bargain_answer. DxDNetwork
 * passes it to Bargain.answer together with the sending player.
 */
package io.github.ralrolin.dxdtensura.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client to server: the player's answer to a bargain offer. */
public record BargainAnswerPayload(boolean accept) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BargainAnswerPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("dxdtensura", "bargain_answer"));

    /**
     * Sent as a single boolean. map builds the record on read and reads accept back out on write.
     */
    public static final StreamCodec<ByteBuf, BargainAnswerPayload> STREAM_CODEC =
            ByteBufCodecs.BOOL.map(BargainAnswerPayload::new, BargainAnswerPayload::accept);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
