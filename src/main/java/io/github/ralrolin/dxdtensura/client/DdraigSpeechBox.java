/*
 * Takes Ddraig's and Albion's lines from the server and draws them, one at a time, as a typed-in
 * box above the Sacred Gear panel. accept filters each line by client config, echoes it to chat
 * when the screen is too narrow, and hands it to one static DdraigQueue. Each frame, render
 * retires the current line once its full time has run out, then pulls the next one and records its
 * start tick. All timing, sizes and fading come from DdraigSpeechLayout. The frame and colours
 * come from SacredGearHud. The queue and currentStart are static and shared by every call, and
 * clear resets only the queue.
 */
package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.network.DdraigLinePayload;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.HumanoidArm;

import org.jetbrains.annotations.Nullable;

/**
 * The speech box for Ddraig's (or Albion's) lines, drawn above the Sacred Gear panel.
 *
 * <p>Lines are queued, type themselves in, hold, then fade out. When the screen is
 * too narrow for the box, the line is also written to chat.
 */
public final class DdraigSpeechBox {
    /**
     * Albion's palette, used in place of the SacredGearHud defaults whenever the entry's albion
     * flag is set.
     */
    private static final int ALBION_BACKGROUND = 0xEC_070C17;
    private static final int ALBION_EDGE = 0xFF_14263C;
    private static final int ALBION_EDGE_HIGHLIGHT = 0xFF_1F3A5C;
    private static final int ALBION_ACCENT = 0xFF_8ED8FF;
    private static final int ALBION_TITLE = 0xFF_F2F8FF;
    private static final int ALBION_TITLE_SHADOW = 0xFF_1F5596;
    private static final int ALBION_SOFT = 0xFF_D5E2EE;
    private static final int[] ALBION_JEWEL = DivineDividingHud.GEM_BLUE;

    /**
     * Holds the showing line and the waiting ones; duplicates, overflow and warnings are handled
     * inside offer.
     */
    private static final DdraigQueue QUEUE = new DdraigQueue();

    /** Game tick when the current line started; type-in and fade are measured from here. */
    private static long currentStart;

    private DdraigSpeechBox() {
    }

    public static void accept(DdraigLinePayload payload) {
        // The client config decides whether this line is shown at all.
        if (!DxDClientConfig.shows(DxDClientConfig.ddraigLines(), payload.important())) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // Too narrow for the box: the line goes to chat as well.
        if (DdraigSpeechLayout.chatFallback(mc.getWindow().getGuiScaledWidth())) {
            Component prefix = payload.albion()
                    ? Component.translatable("albion.dxdtensura.prefix")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
                    : Component.translatable("ddraig.dxdtensura.prefix")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            mc.gui.getChat().addMessage(prefix.copy()
                    .append(Component.translatable(lineKey(payload.key(), payload.albion()))
                            .withStyle(payload.albion() ? ChatFormatting.WHITE : ChatFormatting.RED)));
        }

        // A line is queued even when it also went to chat, so the box still shows it if the screen
        // later becomes wide enough. offer may still turn it away as a duplicate or because the
        // queue is full.
        QUEUE.offer(new DdraigQueue.Entry(payload.key(), payload.important(), payload.warning(), payload.albion()));
    }

    /** Whether a line is showing or waiting. */
    public static boolean speaking() {
        return QUEUE.current() != null || QUEUE.waiting() > 0;
    }

    public static void clear() {
        QUEUE.clear();
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }

        long now = player.level().getGameTime();
        DdraigQueue.Entry entry = QUEUE.current();
        // A finished line makes room for the next waiting one.
        if (entry != null && now - currentStart >= DdraigSpeechLayout.totalTicks(
                text(entry).length())) {
            entry = null;
        }
        if (entry == null) {
            // next() also makes the polled entry current. The start tick and the rumble sound are
            // set once per line, before the hideGui and width checks. Lines therefore keep
            // advancing and sounding even when nothing is drawn.
            entry = QUEUE.next();
            if (entry == null) {
                return;
            }
            currentStart = now;
            mc.getSoundManager().play(SimpleSoundInstance.forUI(
                    (entry.albion() ? DxDSounds.ALBION_RUMBLE : DxDSounds.DDRAIG_RUMBLE).get(), 1.0F, 1.0F));
        }
        if (mc.options.hideGui) {
            return;
        }

        int width = DdraigSpeechLayout.boxWidth(graphics.guiWidth());
        // The box is skipped when it would be narrower than the minimum width. The line still
        // times out, because the queue already advanced above.
        if (!DdraigSpeechLayout.fits(width)) {
            return;
        }

        Font font = mc.font;
        String text = text(entry);
        List<String> lines = wrap(font, text, DdraigSpeechLayout.textWidth(width));

        int height = DdraigSpeechLayout.boxHeight(lines.size());
        boolean mainArmRight = player.getMainArm() == HumanoidArm.RIGHT;
        // The panel position depends on two things: an offhand item drawn on the right for a
        // left-handed player, and the hotbar attack indicator for a right-handed one. Subtracting
        // extraHeight also lifts the box above the Divine Dividing addition.
        int panelTop = SacredGearHudLayout.panelY(
                graphics.guiHeight(),
                !player.getOffhandItem().isEmpty() && !mainArmRight,
                mc.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR && mainArmRight)
                - DivineDividingHud.extraHeight(player);
        int x = DdraigSpeechLayout.boxX(graphics.guiWidth());
        int y = DdraigSpeechLayout.boxY(panelTop, height);

        long elapsed = now - currentStart;
        // The box stays fully opaque through typing and hold, then fades linearly to zero over the
        // fade ticks.
        float alpha = DdraigSpeechLayout.alpha(elapsed, text.length());
        // Nearly faded out; not worth drawing.
        if (alpha < 0.02F) {
            return;
        }

        boolean albion = entry.albion();
        // The frame and the jewel are plain fills drawn together in one managed batch. The text
        // below is drawn after them, so it lands on top.
        graphics.drawManaged(() -> {
            if (albion) {
                SacredGearHud.drawFrame(graphics, x, y, width, height, ALBION_ACCENT, alpha,
                        ALBION_BACKGROUND, ALBION_EDGE, ALBION_EDGE_HIGHLIGHT);
            } else {
                SacredGearHud.drawFrame(graphics, x, y, width, height,
                        SacredGearHud.ACCENT, alpha);
            }
            drawJewel(graphics, x + DdraigSpeechLayout.PADDING, y + DdraigSpeechLayout.TITLE_Y, alpha,
                    albion ? ALBION_JEWEL : SacredGearHud.GEM_GREEN);
        });

        // The title starts past the jewel's seven-pixel width, plus three pixels of space.
        int titleX = x + DdraigSpeechLayout.PADDING + DdraigSpeechLayout.JEWEL.length + 3;
        int titleY = y + DdraigSpeechLayout.TITLE_Y;
        Component title = Component.literal(albion ? "ALBION" : "DDRAIG");
        // The shadow is drawn one pixel down and right first, so the title covers all but its
        // edge.
        graphics.drawString(font, title, titleX + 1, titleY + 1,
                SacredGearHud.faded(albion ? ALBION_TITLE_SHADOW : SacredGearHud.TITLE_SHADOW, alpha), false);
        graphics.drawString(font, title, titleX, titleY,
                SacredGearHud.faded(albion ? ALBION_TITLE : SacredGearHud.TITLE, alpha), false);

        // The revealed count runs across all wrapped rows. Each row uses up its length plus one,
        // for the space that strip removed at the break. After 5 ticks, 10 characters are visible.
        // A first row "Hello there" then shows "Hello ther", left drops to -2, and the loop stops.
        int left = DdraigSpeechLayout.visibleChars(elapsed);
        int colour = SacredGearHud.faded(albion ? ALBION_SOFT : SacredGearHud.SOFT, alpha);
        for (int i = 0; i < lines.size() && left > 0; i++) {
            String line = lines.get(i);
            String shown = line.substring(0, Math.min(line.length(), left));
            left -= line.length() + 1;
            graphics.drawString(font, shown, x + DdraigSpeechLayout.PADDING,
                    y + DdraigSpeechLayout.TEXT_Y + i * DdraigSpeechLayout.LINE_HEIGHT, colour, true);
        }
    }

    private static String lineKey(String key, boolean albion) {
        return (albion ? "albion.dxdtensura." : "ddraig.dxdtensura.") + key;
    }

    private static String text(DdraigQueue.Entry entry) {
        return Component.translatable(lineKey(entry.key(), entry.albion())).getString();
    }

    private static List<String> wrap(Font font, String text, int width) {
        List<String> rows = new ArrayList<>();
        for (FormattedText row : font.getSplitter().splitLines(text, width, Style.EMPTY)) {
            // The strip removes the spaces left at each wrap point, which is why the type-in adds
            // one per row.
            rows.add(row.getString().strip());
        }
        return rows;
    }

    /** Draws the pixel-art gem from {@link DdraigSpeechLayout#JEWEL} in the given palette. */
    private static void drawJewel(GuiGraphics graphics, int x, int y, float alpha, int[] gem) {
        String[] rows = DdraigSpeechLayout.JEWEL;
        for (int dy = 0; dy < rows.length; dy++) {
            for (int dx = 0; dx < rows[dy].length(); dx++) {
                // The characters 'b', 'l' and 'g' choose shades 0, 1 and 2 of the gem palette. Any
                // other character, such as '.', leaves that pixel empty.
                int shade = switch (rows[dy].charAt(dx)) {
                    case 'l' -> 1;
                    case 'b' -> 0;
                    case 'g' -> 2;
                    default -> -1;
                };
                if (shade >= 0) {
                    // The jewel is filled one pixel at a time, faded with the rest of the box.
                    graphics.fill(x + dx, y + dy, x + dx + 1, y + dy + 1, SacredGearHud.faded(gem[shade], alpha));
                }
            }
        }
    }

    /** The key of the line now showing, or null. */
    @Nullable
    static String currentKey() {
        // Only the lang key is returned, so an Albion line and a Ddraig line with the same key
        // give the same result.
        DdraigQueue.Entry entry = QUEUE.current();
        return entry == null ? null : entry.key();
    }
}
