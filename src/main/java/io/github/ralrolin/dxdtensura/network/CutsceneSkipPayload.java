/*
 * An empty client-to-server request that DxDNetwork turns into a skipCutscene call for the sender.
 */
package io.github.ralrolin.dxdtensura.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client to server: the player asks to skip the running cutscene. */
public record CutsceneSkipPayload() implements CustomPacketPayload {

    public static final CutsceneSkipPayload INSTANCE = new CutsceneSkipPayload();

    public static final CustomPacketPayload.Type<CutsceneSkipPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("dxdtensura", "cutscene_skip"));

    /**
     * unit writes no bytes and decodes to the shared INSTANCE. Every instance of this field-less
     * record is equal to it, so encoding always passes.
     */
    public static final StreamCodec<ByteBuf, CutsceneSkipPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
