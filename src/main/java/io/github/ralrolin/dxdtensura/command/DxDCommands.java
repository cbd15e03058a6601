/*
 * Builds one command tree whose leaves each call a private handler; the handler reads or changes
 * server-side state (Albion host data, Dividing Gear, the lifespan ledger, Easter Egg world data),
 * reports through sendSuccess and returns a count as the command result. Player-target branches
 * have a bare form that falls back to the executing player, so from the console only the argument
 * form works. The release branch takes game profiles instead of entities so it can name players
 * who are offline. After handling every profile, release calls AlbionHost.applyPool once.
 */
package io.github.ralrolin.dxdtensura.command;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.AlbionHost;
import io.github.ralrolin.dxdtensura.skill.DividingGear;
import io.github.ralrolin.dxdtensura.skill.EasterEggWorldData;
import io.github.ralrolin.dxdtensura.skill.LifespanLedger;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * DxD's generic command surface, OP-only, under {@code /dxdtensura}:
 * {@code albion give|take [targets]} (run or undo the Albion absorption);
 * {@code divinedividing release <targets>} (release Divine Dividing holders, online or offline)
 * and {@code divinedividing holder} (list the current holders); {@code lifespan clear [targets]}
 * (drop the lifespan ledger's marks for the targets); and {@code eastereggs} /
 * {@code eastereggs reset} (inspect or reset the world-saved Easter Egg markers).
 */
public final class DxDCommands {
    /**
     * Only static members; the class is never instantiated.
     */
    private DxDCommands() {
    }

    /**
     * Meant to be called from a RegisterCommandsEvent listener, so the tree is rebuilt with each
     * dispatcher.
     */
    public static void register(RegisterCommandsEvent event) {
        // The permission check sits on the root literal, so every subcommand inherits level 2. The
        // bare forms use getPlayerOrException, which throws a command error when the source is not
        // a player.
        event.getDispatcher().register(Commands.literal("dxdtensura").requires(s -> s.hasPermission(2))
                .then(Commands.literal("lifespan")
                        .then(Commands.literal("clear").executes(ctx -> clearLifespan(ctx.getSource(),
                                List.of(ctx.getSource().getPlayerOrException())))
                                .then(Commands.argument("targets", EntityArgument.players()).executes(ctx ->
                                        clearLifespan(ctx.getSource(), EntityArgument.getPlayers(ctx, "targets"))))))
                .then(Commands.literal("albion")
                        .then(Commands.literal("give").executes(ctx -> albion(ctx.getSource(),
                                List.of(ctx.getSource().getPlayerOrException()), true))
                                .then(Commands.argument("targets", EntityArgument.players()).executes(ctx ->
                                        albion(ctx.getSource(), EntityArgument.getPlayers(ctx, "targets"), true))))
                        .then(Commands.literal("take").executes(ctx -> albion(ctx.getSource(),
                                List.of(ctx.getSource().getPlayerOrException()), false))
                                .then(Commands.argument("targets", EntityArgument.players()).executes(ctx ->
                                        albion(ctx.getSource(), EntityArgument.getPlayers(ctx, "targets"), false)))))
                .then(Commands.literal("divinedividing")
                        .then(Commands.literal("release")
                                .then(Commands.argument("targets", GameProfileArgument.gameProfile())
                                        .executes(ctx -> release(ctx.getSource(),
                                                GameProfileArgument.getGameProfiles(ctx, "targets")))))
                        .then(Commands.literal("holder")
                                .executes(ctx -> holder(ctx.getSource()))))
                .then(Commands.literal("eastereggs")
                        .executes(ctx -> easterEggs(ctx.getSource()))
                        .then(Commands.literal("reset")
                                .executes(ctx -> resetEasterEggs(ctx.getSource())))));
    }

    /**
     * Returns how many markers are still unused, for example 1 when the pet marker is used and the
     * half-dimension one is not.
     */
    private static int easterEggs(CommandSourceStack source) {
        EasterEggWorldData data = EasterEggWorldData.get(source.getServer());
        List<Component> waiting = new ArrayList<>();
        if (!data.petUsed()) {
            waiting.add(Component.translatable("commands.dxdtensura.eastereggs.pet"));
        }
        if (!data.halfDimensionUsed()) {
            waiting.add(Component.translatable("commands.dxdtensura.eastereggs.half_dimension"));
        }

        // An empty list gets its own "none" key rather than an empty joined string.
        Component list = waiting.isEmpty()
                ? Component.translatable("commands.dxdtensura.eastereggs.none")
                : ComponentUtils.formatList(waiting, Component.literal(", "));
        // Not broadcast to other operators, since nothing changes.
        source.sendSuccess(() -> Component.translatable("commands.dxdtensura.eastereggs.status", list), false);
        return waiting.size();
    }

    /**
     * Clears both markers unconditionally, whatever their earlier state.
     */
    private static int resetEasterEggs(CommandSourceStack source) {
        EasterEggWorldData data = EasterEggWorldData.get(source.getServer());
        data.setPetUsed(false);
        data.setHalfDimensionUsed(false);
        // Broadcast to operators, because it changes saved world state.
        source.sendSuccess(() -> Component.translatable("commands.dxdtensura.eastereggs.reset"), true);
        // Always 2, the number of markers reset, even if they were already unused.
        return 2;
    }

    /**
     * Online and offline targets take different paths, so one call can mix both kinds.
     */
    private static int release(CommandSourceStack source, Collection<GameProfile> targets) {
        AlbionHost data = AlbionHost.get(source.getServer());
        for (var profile : targets) {
            ServerPlayer online =
                    source.getServer().getPlayerList().getPlayer(profile.getId());
            Component name = Component.literal(profile.getName());
            // The player list only resolves connected players, so a null here means the profile is
            // offline.
            if (online != null) {
                // Online: the skill is removed right away and the ledger entry is dropped with it.
                SkillAPI.getSkillsFrom(online).forgetSkill(DxDSkills.DIVINE_DIVIDING_ID);
                data.remove(profile.getId());
                source.sendSuccess(
                        () -> Component.translatable("commands.dxdtensura.divinedividing.released", name), true);
            } else {
                // Offline: only the ledger release is recorded.
                data.release(profile.getId());
                source.sendSuccess(() -> Component.translatable(
                        "commands.dxdtensura.divinedividing.released_offline", name), true);
            }
        }
        // Runs once after the whole batch, not once per target.
        AlbionHost.applyPool(source.getServer());
        // Counts every profile given, whether or not it was a holder.
        return targets.size();
    }

    /**
     * Returns 0 with a "none" message when nothing is held, otherwise the holder count.
     */
    private static int holder(CommandSourceStack source) {
        AlbionHost data = AlbionHost.get(source.getServer());
        if (!data.held()) {
            source.sendSuccess(() -> Component.translatable("commands.dxdtensura.divinedividing.none"), false);
            return 0;
        }
        // Names over uuids where the profile cache knows them.
        String names = data.holders().stream().map(uuid -> name(source, uuid)).collect(Collectors.joining(", "));
        source.sendSuccess(() -> Component.translatable(
                "commands.dxdtensura.divinedividing.holders", names), false);
        return data.holders().size();
    }

    /**
     * Falls back to the UUID string when there is no profile cache or it has no entry for that
     * UUID.
     */
    private static String name(CommandSourceStack source, UUID uuid) {
        GameProfileCache cache = source.getServer().getProfileCache();
        return cache == null ? uuid.toString()
                : cache.get(uuid).map(GameProfile::getName).orElse(uuid.toString());
    }

    /** Absorption or take-back, returning how many players changed. */
    private static int albion(CommandSourceStack source, Collection<ServerPlayer> targets,
                              boolean give) {
        // Counts only targets for which absorb or take returned true.
        int changed = 0;
        for (var player : targets) {
            if (give ? DividingGear.absorb(player) : DividingGear.take(player)) {
                changed++;
            }
        }

        String key = "commands.dxdtensura.albion." + (give ? "give" : "take");
        // An effectively final copy of the counter, so the message lambda can capture it.
        int done = changed;
        // One target gets ".single" if it changed and ".unchanged" if not. Two or more get
        // ".multiple" with the count, for example 3 targets with 2 changed send ".multiple" with
        // 2.
        if (targets.size() == 1) {
            Component name = targets.iterator().next().getDisplayName();
            source.sendSuccess(() -> Component.translatable(key + (done == 1 ? ".single" : ".unchanged"), name), true);
        } else {
            source.sendSuccess(() -> Component.translatable(key + ".multiple", done), true);
        }
        return changed;
    }

    /** Drops the lifespan ledger's marks for each target, returns the count. */
    private static int clearLifespan(CommandSourceStack source, Collection<ServerPlayer> targets) {
        // Clears every target without checking whether it had marks.
        for (var player : targets) {
            LifespanLedger.clear(player);
        }
        // Picks the message key by target count only, not by whether anything was cleared.
        if (targets.size() == 1) {
            Component name = targets.iterator().next().getDisplayName();
            source.sendSuccess(() -> Component.translatable("commands.dxdtensura.lifespan.clear.single", name), true);
        } else {
            source.sendSuccess(() -> Component.translatable("commands.dxdtensura.lifespan.clear.multiple", targets.size()), true);
        }
        // The returned count includes targets that had no marks.
        return targets.size();
    }
}
