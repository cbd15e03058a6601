// Stand-in for Minecraft's Style: immutable text styling where unset fields inherit from the parent.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    @Nullable private final TextColor color;
    @Nullable private final Boolean bold;
    @Nullable private final Boolean italic;
    @Nullable private final Boolean underlined;
    @Nullable private final Boolean strikethrough;
    @Nullable private final Boolean obfuscated;
    @Nullable private final ClickEvent clickEvent;
    @Nullable private final HoverEvent hoverEvent;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
                  @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable ClickEvent clickEvent,
                  @Nullable HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    @Nullable
    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return italic == Boolean.TRUE;
    }

    @Nullable
    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    @Nullable
    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public Style withColor(@Nullable TextColor color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withColor(@Nullable ChatFormatting formatting) {
        return withColor(formatting == null ? null : TextColor.fromLegacyFormat(formatting));
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(@Nullable Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withItalic(@Nullable Boolean italic) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(@Nullable HoverEvent hoverEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, clickEvent, hoverEvent);
            case BOLD -> withBold(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, clickEvent, hoverEvent);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated, clickEvent, hoverEvent);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(formatting);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        // Keeps applying after RESET; Minecraft's applyFormats returns EMPTY at a RESET, so
        // applyFormats(RESET, BOLD) gives bold here but an empty style there.
        for (ChatFormatting f : formats) {
            style = style.applyFormat(f);
        }
        return style;
    }

    /** This style with every unset field taken from {@code parent}. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        if (parent == EMPTY) return this;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }
}
