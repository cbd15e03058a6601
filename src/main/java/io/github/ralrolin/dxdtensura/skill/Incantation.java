package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The Juggernaut Drive incantation: five lines chanted in chat (or forced out
 * by a takeover), each answered by delayed replies, plus the lesson and the
 * written book that teach the lines.
 */
public final class Incantation {
    private Incantation() {}

    /** Colour of the incantation lines. */
    private static final int CRIMSON = 0xD81E28;

    /** Ticks between the two replies to a line. */
    private static final int SECOND_VOICE_TICKS = 20;

    /** A reply queued for broadcast once the game time reaches {@code due}. */
    private record Pending(UUID holder, long due, Component text) {}

    /**
     * Replies for every holder share this list. An entry is sent only from its own holder's tick
     * and only once due; cancel removes all of a holder's entries.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    /**
     * Checks chat messages of a Boosted Gear holder who has learned the
     * incantation and advances the chant when the expected line is said.
     */
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        Optional<ManasSkillInstance> found = BoostedGearSkill.instanceOf(player);
        if (found.isEmpty()) return;
        ManasSkillInstance instance = found.get();
        long now = player.level().getGameTime();
        JuggernautState.Phase phase = JuggernautState.phase(instance);
        if (!JuggernautState.learned(instance)) return;
        // Chat during the PRIMED, TAKEOVER or DRAGON phase is left as ordinary chat.
        if (phase != JuggernautState.Phase.NONE && phase != JuggernautState.Phase.CHANTING) return;
        if (!JuggernautDrive.canStart(instance, player, now)) return;

        // Continue the chant only while the window after the last line is open.
        boolean chanting = phase == JuggernautState.Phase.CHANTING
                && JuggernautMath.windowOpen(now, JuggernautState.lineAt(instance),
                        DxDConfig.incantationWindowSeconds());
        // Otherwise the chant starts again from the first line.
        int n = chanting ? JuggernautState.line(instance) + 1 : 1;
        List<String> variants = DxDConfig.incantationLine(n);
        String said = event.getRawText();
        // A message that does not match stays ordinary chat; a near miss only adds Ddraig's
        // warning and does not reset the chant.
        if (!IncantationMatcher.matches(said, variants)) {
            if (IncantationMatcher.nearMiss(said, variants)) {
                Ddraig.say(player, DdraigLine.WRONG_WORDS);
            }
            return;
        }
        // Lifespan is checked only when the chant begins; later lines skip the check.
        if (n == 1 && !LifespanLedger.canPay(player)) {
            // The chant cannot begin if the lifespan cost cannot be paid.
            Ddraig.say(player, DdraigLine.LIFE_REFUSED);
            return;
        }

        // The chanted line replaces the chat message.
        event.setCanceled(true);
        DxDTensura.LOGGER.info("[dxdtensura] {} chants line {} of Juggernaut Drive's incantation",
                player.getGameProfile().getName(), n);
        if (n == 1) {
            JuggernautState.startChant(instance, now);
        } else {
            JuggernautState.nextLine(instance, now);
        }

        speak(player, n, false, now);

        // The fifth line primes the Drive.
        if (n == JuggernautMath.CHANT_LINES) {
            // The prime lasts the configured seconds at 20 ticks each, e.g. 10 s gives now + 200;
            // the long literal keeps the product in long arithmetic.
            JuggernautState.prime(instance, now + DxDConfig.juggernautPrimeSeconds() * 20L);
            BoostedGearSkill.actionBar(player, "message.dxdtensura.juggernaut.primed");
            Ddraig.say(player, DdraigLine.JUGGERNAUT_PRIMED);
        } else {
            BoostedGearSkill.actionBar(player, "message.dxdtensura.incantation.progress", n);
        }
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /** Delivers due replies and advances or cancels the current chant phase. */
    public static void tick(ManasSkillInstance instance, ServerPlayer player, long now) {
        // Replies are flushed before the phase check, so they still arrive after the chant turns
        // PRIMED or DRAGON; only cancel drops them.
        flushReplies(player, now);
        JuggernautState.Phase phase = JuggernautState.phase(instance);
        if (phase == JuggernautState.Phase.NONE || phase == JuggernautState.Phase.DRAGON) return;
        // Leaving the Breaker form cancels any chant phase.
        if (!BreakerState.transformed(instance, now)) {
            cancel(instance, player);
            return;
        }

        switch (phase) {
            case CHANTING -> {
                if (!JuggernautMath.windowOpen(now, JuggernautState.lineAt(instance),
                        DxDConfig.incantationWindowSeconds())) {
                    cancel(instance, player);
                    Ddraig.say(player, DdraigLine.WORDS_FADED);
                }
            }
            case PRIMED -> {
                if (now >= JuggernautState.primedUntil(instance)) {
                    cancel(instance, player);
                }
            }
            // During a takeover the lines are spoken automatically, one every 120 ticks.
            case TAKEOVER -> {
                // 120 ticks is 6 s at 20 ticks per second, so every reply of a line, including the
                // outburst at +70, lands before the next line.
                if (now - JuggernautState.lineAt(instance) < JuggernautMath.TAKEOVER_LINE_TICKS) return;
                int n = JuggernautState.line(instance) + 1;
                JuggernautState.nextLine(instance, now);
                speak(player, n, true, now);
                SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
                // After the last line the cutscene plays; if it cannot, the takeover is cancelled.
                if (n >= JuggernautMath.CHANT_LINES && !Cutscene.playJuggernaut(instance, player, now)) {
                    cancel(instance, player);
                }
            }
            default -> {}
        }
    }

    /**
     * Starts a forced takeover chant when the first-takeover conditions are
     * met. Returns whether the takeover began.
     */
    public static boolean tryTakeover(ManasSkillInstance instance, ServerPlayer player, long now) {
        if (JuggernautState.phase(instance) != JuggernautState.Phase.NONE
                || !JuggernautDrive.canStart(instance, player, now)) return false;

        if (!JuggernautMath.firstTakeover(
                        DxDConfig.juggernautEnabled(),
                        JuggernautState.learned(instance),
                        BreakerState.rage(instance),
                        player.getHealth(),
                        player.getMaxHealth(),
                        DxDConfig.juggernautFirstHealthPercent())) return false;

        // Rage is spent down to zero as the takeover starts.
        BreakerState.setRage(instance, 0.0);
        JuggernautState.startTakeover(instance, now);
        Ddraig.say(player, DdraigLine.JUGGERNAUT_TAKEOVER);
        // The first line is spoken at once; tick speaks the following lines.
        speak(player, 1, true, now);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        return true;
    }

    /** Cancels an ongoing chant and drops the player's pending replies. */
    public static void cancel(ManasSkillInstance instance, ServerPlayer player) {
        JuggernautState.Phase phase = JuggernautState.phase(instance);
        // A NONE or DRAGON phase is left alone, along with its pending replies.
        if (phase == JuggernautState.Phase.NONE || phase == JuggernautState.Phase.DRAGON) return;
        JuggernautState.cancelChant(instance);
        PENDING.removeIf(p -> p.holder.equals(player.getUUID()));
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /** Teaches the incantation: shows the lines in chat and hands out the book. */
    public static void teach(ManasSkillInstance instance, ServerPlayer player) {
        JuggernautState.learn(instance);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        Ddraig.say(player, DdraigLine.JUGGERNAUT_LESSON);
        player.sendSystemMessage(Component.translatable("incantation.dxdtensura.lesson")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        // Clicking a line puts its first variant into the chat box.
        for (int n = 1; n <= JuggernautMath.CHANT_LINES; n++) {
            // Each configured line needs at least one variant; get(0) throws on an empty list.
            String typed = DxDConfig.incantationLine(n).get(0);
            player.sendSystemMessage(Component.translatable("incantation.dxdtensura.line." + n)
                    .withStyle(Style.EMPTY.withColor(CRIMSON)
                            .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, typed))
                            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                    Component.translatable("incantation.dxdtensura.suggest")))));
        }
        ItemStack book = book();
        // A full inventory drops the book at the player instead of losing it.
        if (!player.getInventory().add(book)) player.drop(book, false);
    }

    /**
     * Builds the written book with one page per line, its replies and a hint.
     * Existing copies are updated by {@link #refreshBooks}.
     */
    public static ItemStack book() {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        List<Filterable<Component>> pages = new ArrayList<>();
        for (int n = 1; n <= JuggernautMath.CHANT_LINES; n++) {
            // Clicking the line copies its first variant to the clipboard.
            MutableComponent page = Component.empty().append(Component.translatable("incantation.dxdtensura.line." + n)
                    .withStyle(Style.EMPTY.withColor(CRIMSON).withBold(true)
                            .withClickEvent(new ClickEvent(
                                    ClickEvent.Action.COPY_TO_CLIPBOARD,
                                    DxDConfig.incantationLine(n).get(0)))
                            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                    Component.translatable("incantation.dxdtensura.book.copy")))));
            // The fifth line has no replies.
            if (n < JuggernautMath.CHANT_LINES) {
                // Page text: the line, a blank line, reply a, then reply b; page four then adds
                // the outburst, and every page ends with the hint.
                page.append("\n\n").append(reply(n + ".a")).append("\n").append(reply(n + ".b"));
            }
            if (n == 4) page.append("\n").append(reply("outburst"));
            page.append("\n\n").append(
                    Component.translatable("incantation.dxdtensura.book.hint")
                            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            pages.add(Filterable.passThrough(page));
        }
        // Generation 0 marks an original; the content is flagged as already resolved.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(Filterable.passThrough(BOOK_TITLE),
                        BOOK_AUTHOR, 0, pages, true));
        return book;
    }

    /** Title and author that mark the incantation books. */
    static final String BOOK_TITLE = "The Words of the Past Hosts";
    static final String BOOK_AUTHOR = "Ddraig";

    /**
     * Re-writes every incantation book a player carries to the current words.
     * No-op once they match. Matched by author and title, so other written
     * books stay untouched.
     */
    public static void refreshBooks(ServerPlayer player) {
        // Built lazily, once, only if a matching book is found, and reused for every copy.
        WrittenBookContent fresh = null;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
            if (content == null
                    || !BOOK_AUTHOR.equals(content.author())
                    || !BOOK_TITLE.equals(content.title().raw())) continue;
            if (fresh == null) fresh = book().get(DataComponents.WRITTEN_BOOK_CONTENT);
            // The equality check skips rewriting books that are already up to date.
            if (!fresh.equals(content)) stack.set(DataComponents.WRITTEN_BOOK_CONTENT, fresh);
        }
    }

    /** Refreshes the player's incantation books on login. */
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) refreshBooks(player);
    }

    /** Broadcasts line {@code n}, plays its effects and queues the replies. */
    private static void speak(ServerPlayer player, int n, boolean takeover, long now) {
        Component name = player.getDisplayName();
        // The fifth line is credited to the unison speaker; in a takeover the earlier lines name
        // the holder through the not_you text.
        Component speaker = n == JuggernautMath.CHANT_LINES
                ? Component.translatable("incantation.dxdtensura.unison", name)
                : Component.translatable("incantation.dxdtensura.speaker",
                        takeover ? Component.translatable("incantation.dxdtensura.not_you", name) : name);
        broadcast(player, Component.empty()
                .append(speaker)
                .append(Component.translatable("incantation.dxdtensura.line." + n))
                .withStyle(Style.EMPTY.withColor(CRIMSON).withBold(true)));

        // Line five uses the unison sound.
        GearEffect.INCANTATION_LINE.playOn(player);
        DxDSounds.playOn(player, n == JuggernautMath.CHANT_LINES ? DxDSounds.INCANTATION_UNISON : DxDSounds.INCANTATION_LINE);

        // Replies arrive 30 ticks after the line, then one every SECOND_VOICE_TICKS.
        if (n < JuggernautMath.CHANT_LINES) {
            // Example with now = 1000: reply a at 1030, reply b at 1050, and for line four the
            // outburst at 1070.
            long first = now + SECOND_VOICE_TICKS + 10;
            PENDING.add(new Pending(player.getUUID(), first, reply(n + ".a")));
            PENDING.add(new Pending(player.getUUID(), first + SECOND_VOICE_TICKS, reply(n + ".b")));
            // Line four adds an extra outburst.
            if (n == 4) {
                // In chat the outburst is recoloured dark red and stays italic; in the book it
                // keeps the gray reply style.
                PENDING.add(new Pending(player.getUUID(), first + 2 * SECOND_VOICE_TICKS,
                        reply("outburst").copy().withStyle(ChatFormatting.DARK_RED)));
            }
        }
    }

    private static Component reply(String key) {
        // The outburst key sits outside the reply namespace; other keys look like "2.a".
        String full = key.equals("outburst")
                ? "incantation.dxdtensura.outburst"
                : "incantation.dxdtensura.reply." + key;
        return Component.translatable(full).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
    }

    private static void flushReplies(ServerPlayer player, long now) {
        // The iterator allows removing sent entries during the pass; due entries go out in the
        // order they were queued.
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            if (pending.holder.equals(player.getUUID()) && now >= pending.due) {
                broadcast(player, pending.text);
                it.remove();
            }
        }
    }

    /**
     * Sends the message to players within the configured radius (0 means
     * everyone) and always to the speaker.
     */
    private static void broadcast(ServerPlayer around, Component message) {
        int radius = DxDConfig.incantationRadius();
        // With no server nothing is sent, not even to the speaker.
        if (around.getServer() == null) return;
        for (ServerPlayer listener : around.getServer().getPlayerList().getPlayers()) {
            // Radius 0 reaches every player; otherwise only players on the same level within the
            // radius in blocks. The negated comparison also skips a NaN distance.
            if (radius != 0 && (listener.level() != around.level()
                    || !(listener.distanceTo(around) <= radius))) {
                continue;
            }
            listener.sendSystemMessage(message);
        }
        // A listed speaker is reached by the loop at distance 0, so this direct send only covers a
        // speaker missing from the list and avoids a duplicate.
        if (!around.getServer().getPlayerList().getPlayers().contains(around)) {
            around.sendSystemMessage(message);
        }
    }
}
