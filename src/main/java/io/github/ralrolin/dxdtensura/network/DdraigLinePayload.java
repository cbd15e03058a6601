/*
 * Carries a translation key and three flags from server to client. DxDNetwork hands the payload to
 * the client handler's ddraigLine method.
 */
package io.github.ralrolin.dxdtensura.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: one Ddraig line to show, sent as a translation key.
 * {@code albion} marks a line from the second voice.
 */
public record DdraigLinePayload(String key, boolean important, boolean warning, boolean albion)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DdraigLinePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("dxdtensura", "ddraig_line"));

    /**
     * Bytes are written and read in this order: key, important, warning, albion. composite matches
     * each codec to its getter by position, so reordering one pair without the others corrupts
     * every field after it.
     */
    public static final StreamCodec<ByteBuf, DdraigLinePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DdraigLinePayload::key,
            ByteBufCodecs.BOOL, DdraigLinePayload::important,
            ByteBufCodecs.BOOL, DdraigLinePayload::warning,
            ByteBufCodecs.BOOL, DdraigLinePayload::albion,
            DdraigLinePayload::new);

    /**
     * Shorthand for a first-voice line, with albion fixed to false. Its three arguments go through
     * in the same order.
     */
    public DdraigLinePayload(String key, boolean important, boolean warning) {
        this(key, important, warning, false);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
