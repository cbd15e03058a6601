// Stand-in for Minecraft's Component: styled chat text, literal or translatable, with appended siblings.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /** Every non-empty text run of this component, as literal components carrying their resolved style. */
    List<Component> toFlatList();

    FormattedCharSequence getVisualOrderText();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return MutableComponent.literalOf(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.translatableOf(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.translatableOf(key, args);
    }
}
