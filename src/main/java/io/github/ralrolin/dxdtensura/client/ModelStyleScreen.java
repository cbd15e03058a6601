package io.github.ralrolin.dxdtensura.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The choice of player model: a smooth and a blocky card, each with a button under it.
 *
 * <p>Closing without a choice answers {@code null}.
 */
public final class ModelStyleScreen extends Screen {

	private static final ResourceLocation SMOOTH =
			ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/gui/model_style_smooth.png");
	private static final ResourceLocation BLOCKY =
			ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/gui/model_style_blocky.png");

	/** The pictures' source size. */
	private static final int PICTURE_WIDTH = 640, PICTURE_HEIGHT = 480;

	private static final int SUBTITLE = 0xFFAAAAAA;
	private static final int CARD = 0xC8101014;
	private static final int EDGE = 0xFF5A5A5A, EDGE_HOVER = 0xFFFFFFFF;

	private final Component subtitle = Component.translatable("screen.dxdtensura.model_style.subtitle");
	/** Shown small under the cards and buttons. */
	private final Component hint = Component.translatable("screen.dxdtensura.model_style.hint");

	private ModelStyleLayout layout = ModelStyleLayout.of(427, 240); // replaced in init with the real size
	private Button smooth, blocky;
	/**
	 * Both answer and removed can run for one close. Only the first records, so a choice is never
	 * overwritten with null.
	 */
	private boolean answered;

	public ModelStyleScreen() {
		super(Component.translatable("screen.dxdtensura.model_style.title"));
	}

	@Override
	protected void init() {
		// The layout is measured from the window on every (re)layout.
		layout = ModelStyleLayout.of(width, height);
		smooth = addRenderableWidget(Button.builder(
						Component.translatable("screen.dxdtensura.model_style.smooth"),
						b -> answer(DxDClientConfig.ModelStyle.NEW))
				.bounds(layout.leftX(), layout.buttonY(), layout.cardWidth(), ModelStyleLayout.BUTTON_HEIGHT).build());
		blocky = addRenderableWidget(Button.builder(
						Component.translatable("screen.dxdtensura.model_style.blocky"),
						b -> answer(DxDClientConfig.ModelStyle.CLASSIC))
				.bounds(layout.rightX(), layout.buttonY(), layout.cardWidth(), ModelStyleLayout.BUTTON_HEIGHT).build());
	}

	/** Records the answer once ({@code null} for none) and closes. */
	private void answer(@Nullable DxDClientConfig.ModelStyle style) {
		// Closing runs removed(), which finds answered already set and records nothing more.
		if (!answered) { answered = true; DxDClientConfig.answerModelStyle(style); }
		onClose();
	}

	/** Closing without a choice records no answer. */
	@Override
	public void removed() {
		// Runs on any close, including Escape or another screen replacing this one.
		if (!answered) { answered = true; DxDClientConfig.answerModelStyle(null); }
		super.removed();
	}

	@Override
	public boolean isPauseScreen() {
		return true;
	}

	private boolean onCard(int left, double x, double y) {
		// Half-open bounds cover exactly the pixels the card fill paints.
		return x >= left && x < left + layout.cardWidth() && y >= layout.cardY() && y < layout.cardY() + layout.cardHeight();
	}

	/** Clicking a card picks it, like the button under it. */
	@Override
	public boolean mouseClicked(double x, double y, int button) {
		// Left button only. It plays the matching button's click sound and returns true, so super
		// does not handle the same click.
		if (button == 0 && onCard(layout.leftX(), x, y)) { smooth.playDownSound(minecraft.getSoundManager()); answer(DxDClientConfig.ModelStyle.NEW); return true; }
		if (button == 0 && onCard(layout.rightX(), x, y)) { blocky.playDownSound(minecraft.getSoundManager()); answer(DxDClientConfig.ModelStyle.CLASSIC); return true; }
		return super.mouseClicked(x, y, button);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);

		centred(graphics, title, layout.titleY(), 0xFFFFFFFF);
		centred(graphics, subtitle, layout.subtitleY(), SUBTITLE);

		// Keyboard focus on a button also lights its card, not just the mouse.
		card(graphics, SMOOTH, layout.leftX(), onCard(layout.leftX(), mouseX, mouseY) || smooth.isHoveredOrFocused());
		card(graphics, BLOCKY, layout.rightX(), onCard(layout.rightX(), mouseX, mouseY) || blocky.isHoveredOrFocused());
		centred(graphics, hint, layout.hintY(), SUBTITLE);
	}

	private void card(GuiGraphics graphics, ResourceLocation picture, int x, boolean hot) {
		int y = layout.cardY(), card = layout.cardWidth(), h = layout.cardHeight();
		graphics.fill(x, y, x + card, y + h, CARD);
		graphics.renderOutline(x - 1, y - 1, card + 2, h + 2, hot ? EDGE_HOVER : EDGE); // border outside the fill it frames
		// Blend is on for the picture's transparency and off again afterwards, so later draws are
		// unaffected.
		RenderSystem.enableBlend();
		// The full 640 by 480 source is scaled into the card. Both are 4:3, so the picture keeps
		// its shape.
		graphics.blit(picture, x, y, card, h, 0, 0, PICTURE_WIDTH, PICTURE_HEIGHT, PICTURE_WIDTH, PICTURE_HEIGHT);
		RenderSystem.disableBlend();
	}

	private void centred(GuiGraphics graphics, Component text, int y, int colour) {
		// Scaled down when the text is wider than the screen.
		int textWidth = font.width(text);
		// A 200-wide screen with 240-wide text gives 192 / 240 = 0.8. The factor never exceeds 1,
		// and zero-width text gives infinity, which min clamps to 1.
		float fit = Math.min(1F, (width - 8F) / textWidth);
		graphics.pose().pushPose();
		// Scaling after translating to the centre shrinks the text about its middle, since it is
		// drawn from -textWidth / 2.
		graphics.pose().translate(width / 2F, y, 0);
		graphics.pose().scale(fit, fit, 1);
		graphics.drawString(font, text, -textWidth / 2, 0, colour, true);
		graphics.pose().popPose();
	}
}
