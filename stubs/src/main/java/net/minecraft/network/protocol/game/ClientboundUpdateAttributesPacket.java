// Stand-in for Minecraft's ClientboundUpdateAttributesPacket: an entity's attribute instances sent to the client.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class ClientboundUpdateAttributesPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final List<AttributeInstance> attributes;

    public ClientboundUpdateAttributesPacket(int entityId, Collection<AttributeInstance> attributes) {
        this.entityId = entityId;
        // Holds the instances themselves; Minecraft stores snapshots taken at construction.
        this.attributes = List.copyOf(attributes);
    }

    public int getEntityId() {
        return entityId;
    }

    public List<AttributeInstance> getValues() {
        return attributes;
    }
}
