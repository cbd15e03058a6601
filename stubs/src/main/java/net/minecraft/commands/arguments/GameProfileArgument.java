// Stand-in for Minecraft's GameProfileArgument: a profile argument (online players, then the profile cache by name).
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;

public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    private GameProfileArgument() {
    }

    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    @Override
    public Result parse(StringReader reader) throws CommandSyntaxException {
        String token = reader.readWord();
        if (token.isEmpty()) throw new CommandSyntaxException("Expected a player name");
        // The selector is taken as a single word here, whereas Minecraft's parser also accepts
        // bracketed selector filters.
        if (token.startsWith("@")) {
            EntitySelector selector = new EntitySelector(token);
            return source -> {
                List<GameProfile> profiles = new ArrayList<>();
                for (ServerPlayer player : selector.findPlayers(source)) {
                    profiles.add(player.getGameProfile());
                }
                if (profiles.isEmpty()) throw new CommandSyntaxException("No player was found");
                return profiles;
            };
        }
        return source -> {
            ServerPlayer online = source.getServer().getPlayerList().getPlayerByName(token);
            if (online != null) return List.of(online.getGameProfile());
            GameProfileCache cache = source.getServer().getProfileCache();
            GameProfile cached = cache == null ? null : cache.get(token).orElse(null);
            if (cached == null) throw new CommandSyntaxException("That player does not exist");
            return List.of(cached);
        };
    }

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
