// Stand-in for Minecraft's GameProfileCache: known profiles by UUID and by (case-insensitive) name, in memory only.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new HashMap<>();
    private final Map<String, GameProfile> byName = new HashMap<>();

    public synchronized void add(GameProfile profile) {
        GameProfile old = byId.put(profile.getId(), profile);
        if (old != null) byName.remove(old.getName().toLowerCase(Locale.ROOT));
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    public synchronized Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    /**
     * A name that was never added gives empty; Minecraft's cache can also fetch it from the
     * profile service.
     */
    public synchronized Optional<GameProfile> get(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }
}
