// Stand-in for Minecraft's EntitySelector: a parsed player target (@a, @s, a name or a UUID); other selectors are refused.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class EntitySelector {
    private final String token;

    public EntitySelector(String token) {
        this.token = token;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        PlayerList players = source.getServer().getPlayerList();
        switch (token) {
            case "@a":
                return List.copyOf(players.getPlayers());
            case "@s":
                return source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
            default:
                // Only @a and @s resolve here; Minecraft also supports @p, @r, @e and filters, and
                // rejects a bad selector while parsing rather than at lookup.
                if (token.startsWith("@")) throw new CommandSyntaxException("Unsupported selector " + token);
        }
        ServerPlayer byName = players.getPlayerByName(token);
        if (byName != null) return List.of(byName);
        try {
            ServerPlayer byId = players.getPlayer(UUID.fromString(token));
            return byId == null ? List.of() : List.of(byId);
        } catch (IllegalArgumentException notUuid) {
            return List.of();
        }
    }
}
