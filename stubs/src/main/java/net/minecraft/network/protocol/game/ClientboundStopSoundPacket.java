// Stand-in for Minecraft's ClientboundStopSoundPacket: tells the client to stop a sound (null = any).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import org.jetbrains.annotations.Nullable;

/**
 * Has no stream codec, unlike Minecraft's, so it cannot be written out.
 */
public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    @Nullable private final ResourceLocation name;
    @Nullable private final SoundSource source;

    public ClientboundStopSoundPacket(@Nullable ResourceLocation name, @Nullable SoundSource source) {
        this.name = name;
        this.source = source;
    }

    @Nullable
    public ResourceLocation getName() {
        return name;
    }

    @Nullable
    public SoundSource getSource() {
        return source;
    }
}
