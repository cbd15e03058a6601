// Stand-in for NeoForge's FakePlayerFactory: one cached FakePlayer per (level, profile).
package net.neoforged.neoforge.common.util;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;

/**
 * No getMinecraft here, unlike NeoForge's factory, which also hands out a fake player with a
 * default profile.
 */
public class FakePlayerFactory {
    private static final Map<Key, FakePlayer> FAKE_PLAYERS = new HashMap<>();

    private record Key(ServerLevel level, GameProfile profile) {
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return FAKE_PLAYERS.computeIfAbsent(new Key(level, profile), key -> new FakePlayer(key.level(), key.profile()));
    }

    public static void unloadLevel(ServerLevel level) {
        FAKE_PLAYERS.keySet().removeIf(key -> key.level() == level);
    }
}
