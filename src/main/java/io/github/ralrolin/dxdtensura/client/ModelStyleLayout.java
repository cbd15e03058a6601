package io.github.ralrolin.dxdtensura.client;

/**
 * The {@link ModelStyleScreen}'s measurements, as a pure function of the window size with no
 * Minecraft reference. The title, cards, buttons and hint are centred vertically as one block.
 */
public record ModelStyleLayout(int titleY, int subtitleY, int cardWidth, int cardHeight,
							   int leftX, int rightX, int cardY, int buttonY, int hintY) {

	/** Gap between the cards, also left as margin beside them. */
	static final int GAP = 16;
	/** The vanilla widget height. */
	static final int BUTTON_HEIGHT = 20;

	private static final int MAX_CARD_WIDTH = 160;
	/** Top of the block to the cards; and the distance from cards to buttons, buttons to hint. */
	private static final int ABOVE_CARDS = 28, ABOVE_BUTTONS = 6, ABOVE_HINT = 10;
	/** A text line's height, and the smallest margin at the screen's edge. */
	private static final int LINE = 9, MARGIN = 4;
	/**
	 * 28 + 6 + 20 + 10 + 9 = 73 pixels of the block besides the cards themselves.
	 */
	private static final int AROUND_CARDS = ABOVE_CARDS + ABOVE_BUTTONS + BUTTON_HEIGHT + ABOVE_HINT + LINE;

	public static ModelStyleLayout of(int screenWidth, int screenHeight) {
		// Three gaps: left margin, middle and right margin. A 427-wide screen gives (427 - 48) / 2
		// = 189, capped to 160, so the cards are 160 by 120.
		int cardWidth = Math.min(MAX_CARD_WIDTH, (screenWidth - GAP * 3) / 2);
		int cardHeight = cardWidth * 3 / 4; // 4:3, the pictures' shape
		int availableHeight = screenHeight - AROUND_CARDS - MARGIN;
		// Cards too tall for the space shrink by height instead. They never go below 30, even if
		// that overflows, and the width is re-derived to keep 4:3.
		if (cardHeight > availableHeight - MARGIN) {
			cardHeight = Math.max(30, availableHeight - MARGIN); // short (landscape) screens too
			cardWidth = cardHeight * 4 / 3;
		}
		// The block never starts above MARGIN. On a very short screen it runs off the bottom
		// instead.
		int top = Math.max(MARGIN, (screenHeight - cardHeight - AROUND_CARDS) / 2);
		int cardY = top + ABOVE_CARDS;
		int buttonY = cardY + cardHeight + ABOVE_BUTTONS;
		// The cards sit GAP apart around the screen's centre, so leftX is the left card's left
		// edge and rightX the right card's.
		return new ModelStyleLayout(top, top + LINE + 4, cardWidth, cardHeight,
				screenWidth / 2 - GAP / 2 - cardWidth, screenWidth / 2 + GAP / 2,
				cardY, buttonY, buttonY + BUTTON_HEIGHT + ABOVE_HINT);
	}
}
