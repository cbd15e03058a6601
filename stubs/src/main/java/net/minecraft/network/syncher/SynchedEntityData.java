// Stand-in for Minecraft's SynchedEntityData: an entity's defined data slots and their current values; the client's copy takes the server's values whole.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();

    private final Object[] values;

    private SynchedEntityData(Object[] values) {
        this.values = values;
    }

    /** Ids continue from the nearest superclass that defined any, as in vanilla. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_REGISTRY.containsKey(owner)) {
            id = ID_REGISTRY.get(owner) + 1;
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_REGISTRY.containsKey(c)) {
                    id = ID_REGISTRY.get(c) + 1;
                    break;
                }
            }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        ID_REGISTRY.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (accessor.id() >= values.length || values[accessor.id()] == null) {
            throw new IllegalArgumentException("Unknown data id: " + accessor.id());
        }
        return (T) values[accessor.id()];
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        get(accessor);
        values[accessor.id()] = value;
    }

    /** Takes every value of another entity's data of the same layout, as the client does from the server's data packets. */
    public void assignValues(SynchedEntityData from) {
        System.arraycopy(from.values, 0, values, 0, values.length);
    }

    public static class Builder {
        private final Object owner;
        private final Object[] values = new Object[255];
        private int max = -1;

        public Builder(Object owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            if (values[id] != null) {
                throw new IllegalArgumentException("Duplicate id value for " + id + " on " + owner.getClass().getName());
            }
            values[id] = value;
            max = Math.max(max, id);
            return this;
        }

        public SynchedEntityData build() {
            Object[] copy = new Object[max + 1];
            System.arraycopy(values, 0, copy, 0, max + 1);
            return new SynchedEntityData(copy);
        }
    }
}
