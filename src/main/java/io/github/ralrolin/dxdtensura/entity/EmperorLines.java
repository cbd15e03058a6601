/*
 * Builds a chat line as "<name> text", tints the name and sends it to every player within 64
 * blocks of the boss. greetOldHosts applies the same 64-block range to a candidate list and has
 * Albion speak only to those holding Divine Dividing.
 */
package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.skill.Albion;
import io.github.ralrolin.dxdtensura.skill.AlbionLine;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Chat lines spoken by the Emperor to nearby players. */
public final class EmperorLines {
    private static final int NAME_COLOUR = 0x9CB6FF;

    private EmperorLines() {}

    public static void say(WhiteDragonEmperor boss, String key) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        // The display name is copied before styling, so the colour goes onto a new component; the
        // text comes from a translation key built by appending key to the emperor prefix.
        MutableComponent line = Component.literal("<")
                .append(boss.getDisplayName().copy()
                        .withStyle(style -> style.withColor(TextColor.fromRgb(NAME_COLOUR))))
                .append("> ")
                .append(Component.translatable("boss.dxdtensura.emperor." + key).withStyle(ChatFormatting.WHITE));
        double range = 64;
        for (ServerPlayer player : level.players()) {
            // Squared comparison: 64 blocks becomes 4096.
            if (player.distanceToSqr(boss) <= range * range) {
                player.sendSystemMessage(line);
            }
        }
    }

    /** Nearby players who hold Divine Dividing hear Albion's old-host line. */
    public static void greetOldHosts(WhiteDragonEmperor boss) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        greetOldHosts(boss, level.players());
    }

    /** The same, over an explicit set of candidates; only those within 64 blocks are greeted. */
    public static void greetOldHosts(WhiteDragonEmperor boss, Iterable<? extends ServerPlayer> candidates) {
        double range = 64;
        for (ServerPlayer player : candidates) {
            // The distance check runs first, so skill lookups are made only for players in range.
            if (player.distanceToSqr(boss) <= range * range
                    && DivineDividingSkill.instanceOf(player).isPresent()) {
                Albion.say(player, AlbionLine.OLD_HOST);
            }
        }
    }
}
