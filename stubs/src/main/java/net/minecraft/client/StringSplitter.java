// Stand-in for Minecraft's StringSplitter: greedy word wrap by the owning font's widths.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final ToIntFunction<String> width;

    public StringSplitter(ToIntFunction<String> width) {
        this.width = width;
    }

    /** Breaks at spaces (the space stays at the end of its row) or mid-word when one word is too wide. */
    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        List<FormattedText> rows = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (this.width.applyAsInt(rest) > maxWidth) {
                int fit = 1;
                while (fit < rest.length() && this.width.applyAsInt(rest.substring(0, fit + 1)) <= maxWidth) {
                    fit++;
                }
                int space = rest.lastIndexOf(' ', fit);
                int cut = space > 0 ? space + 1 : fit;
                rows.add(Component.literal(rest.substring(0, cut)));
                rest = rest.substring(cut);
            }
            rows.add(Component.literal(rest));
        }
        return rows;
    }
}
