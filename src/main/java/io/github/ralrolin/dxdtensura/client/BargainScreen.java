package io.github.ralrolin.dxdtensura.client;

import com.mojang.blaze3d.systems.RenderSystem;

import io.github.ralrolin.dxdtensura.network.BargainAnswerPayload;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The bargain prompt: Ddraig's eyes, the offer, the price, and an accept and a
 * refuse button. Pauses single player.
 *
 * <p>Closing the screen without choosing sends a refusal, so the server always
 * gets exactly one {@link BargainAnswerPayload} unless it closed the screen itself.
 */
public final class BargainScreen extends Screen {
    private static final ResourceLocation EYES =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/gui/ddraig_eyes.png");
    private static final ResourceLocation VIGNETTE =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/gui/bargain_vignette.png");

    private static final int TEXT_WIDTH = 250;
    private static final int LINE = 11;
    private static final int BUTTON_WIDTH = 120;
    private static final int BUTTON_GAP = 8;

    private static final int OFFER_COLOUR = 0xFF_F0E2DE;
    private static final int PRICE_COLOUR = 0xFF_F5B83D;
    private static final int BAR_TRACK = 0xFF_2A0E11;

    /** Time allowed for the answer; zero or less hides the countdown bar. */
    private final int seconds;

    /** When the screen opened — the countdown bar runs from here. */
    private final long openedAt = Util.getMillis();

    /**
     * Set before any send or quiet close, so removed() never sends a second answer and at most one
     * payload leaves this screen.
     */
    private boolean answered;

    private List<FormattedCharSequence> offer = List.of();
    private List<FormattedCharSequence> price = List.of();

    private int eyesY;
    private int eyesWidth;
    private int titleY;
    private int buttonsY;

    public BargainScreen(int seconds) {
        super(Component.translatable("screen.dxdtensura.bargain.title"));
        this.seconds = seconds;
    }

    @Override
    protected void init() {
        // Re-split on every init(), which also runs on resize, so the wrapping follows the current
        // font and 250 px width.
        offer = font.split(Component.translatable("screen.dxdtensura.bargain.offer"), TEXT_WIDTH);
        price = font.split(Component.translatable("screen.dxdtensura.bargain.price"), TEXT_WIDTH);

        // The eyes are 46% of the screen wide and a quarter as tall (256×64 texture); a 400 px
        // wide screen gives 184×46.
        eyesWidth = Math.round(width * 0.46F);
        eyesY = Math.round(height * 0.15F);
        titleY = eyesY + eyesWidth / 4 + 8;

        int textTop = titleY + 16;
        // Mirrors render(): 11 px per line and a 7 px gap between offer and price. Change both
        // together or the buttons overlap the text.
        int textBottom = textTop + offer.size() * LINE + 7 + price.size() * LINE;

        // The buttons follow the text, but never lower than near the bottom edge.
        buttonsY = Math.min(textBottom + 12, height - 34);

        int center = width / 2;

        addRenderableWidget(Button.builder(Component.translatable("screen.dxdtensura.bargain.accept"),
                        button -> answer(true))
                .bounds(center - BUTTON_WIDTH - BUTTON_GAP / 2, buttonsY, BUTTON_WIDTH, 20)
                .build());

        addRenderableWidget(Button.builder(Component.translatable("screen.dxdtensura.bargain.refuse"),
                        button -> answer(false))
                .bounds(center + BUTTON_GAP / 2, buttonsY, BUTTON_WIDTH, 20)
                .build());
    }

    /**
     * Sends at most once, then closes. onClose() leads to removed(), which sees answered already
     * set and sends nothing more.
     */
    private void answer(boolean accepts) {
        if (!answered) {
            answered = true;
            PacketDistributor.sendToServer(new BargainAnswerPayload(accepts));
        }
        onClose();
    }

    /** Closes without sending an answer, for when the server withdrew the offer. */
    void closeQuietly() {
        // Must be set before onClose(), or removed() would send a refusal the server did not ask
        // for.
        answered = true;
        onClose();
    }

    /** Closing without having answered counts as a refusal. */
    @Override
    public void removed() {
        if (!answered) {
            answered = true;
            PacketDistributor.sendToServer(new BargainAnswerPayload(false));
        }
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The vignette texture replaces the usual dimmed background.
        RenderSystem.enableBlend();
        graphics.blit(VIGNETTE, 0, 0, width, height, 0.0F, 0.0F, 256, 256, 256, 256);

        // 256×64, stretched wide.
        int eyesHeight = eyesWidth / 4;
        graphics.blit(EYES, (width - eyesWidth) / 2, eyesY, eyesWidth, eyesHeight, 0.0F, 0.0F, 256, 64, 256, 64);
        RenderSystem.disableBlend();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        int titleX = (width - font.width(title)) / 2;
        // Shadow first, 1 px down and right, so the title draws over it.
        graphics.drawString(font, title, titleX + 1, titleY + 1, 0xFF_8A0F16, false);
        graphics.drawString(font, title, titleX, titleY, 0xFF_F6E8E3, false);

        int y = titleY + 16;
        for (FormattedCharSequence line : offer) {
            graphics.drawString(font, line, (width - font.width(line)) / 2, y, OFFER_COLOUR, true);
            y += LINE;
        }

        // Same 7 px gap as in init(), keeping the buttons below the price text.
        y += 7;
        for (FormattedCharSequence line : price) {
            graphics.drawString(font, line, (width - font.width(line)) / 2, y, PRICE_COLOUR, true);
            y += LINE;
        }

        // Countdown bar under the buttons, showing the time left to answer.
        if (seconds > 0) {
            // Fraction of time left; 10 seconds with 2500 ms gone gives 0.75. It turns negative
            // once time is up, hence the clamp below.
            float left = 1.0F - ((Util.getMillis() - openedAt) / (seconds * 1000.0F));
            // Spans exactly both buttons: the accept button's left edge, 2 × 120 + 8 = 248 px
            // wide.
            int barLeft = width / 2 - BUTTON_WIDTH - BUTTON_GAP / 2;
            int barWidth = BUTTON_WIDTH * 2 + BUTTON_GAP;
            int barY = buttonsY + 26;
            graphics.fill(barLeft, barY, barLeft + barWidth, barY + 2, BAR_TRACK);
            graphics.fill(barLeft, barY, barLeft + Math.round(barWidth * Math.max(0.0F, left)), barY + 2, 0xFF_F5B83D);
        }
    }
}
