/*
 * Carries an effect code, two entity ids, a position and one float from server to client for the
 * client handler's gearEffect method. The codec is written by hand with StreamCodec.of.
 */
package io.github.ralrolin.dxdtensura.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: a gear effect to render at {@code x}/{@code y}/{@code z}.
 * {@link #NONE} marks an absent entity or target.
 */
public record GearEffectPayload(int effect, int entityId, int targetId, double x, double y, double z, float value)
        implements CustomPacketPayload {

    /**
     * Sentinel for entityId or targetId. As a VarInt, -1 takes five bytes on the wire.
     */
    public static final int NONE = -1;

    public static final CustomPacketPayload.Type<GearEffectPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("dxdtensura", "gear_effect"));

    public static final StreamCodec<ByteBuf, GearEffectPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The three ints go as VarInts, the coordinates as 8-byte doubles, and value as a
                // 4-byte float. The decoder reads them inline as constructor arguments. That works
                // only because Java evaluates arguments left to right, so the read order must stay
                // matched to this write order.
                ByteBufCodecs.VAR_INT.encode(buf, payload.effect);
                ByteBufCodecs.VAR_INT.encode(buf, payload.entityId);
                ByteBufCodecs.VAR_INT.encode(buf, payload.targetId);
                buf.writeDouble(payload.x);
                buf.writeDouble(payload.y);
                buf.writeDouble(payload.z);
                buf.writeFloat(payload.value);
            },
            buf -> new GearEffectPayload(ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
