// Stand-in for Minecraft's Font: a fixed-advance font for measuring; drawing is a no-op.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public final int advance;
    private final StringSplitter splitter = new StringSplitter(this::width);

    public Font(int advance) {
        this.advance = advance;
    }

    /**
     * Each code point counts advance wide, formatting codes included, unlike the real Font, which
     * sums per-glyph widths.
     */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * this.advance;
    }

    public int width(FormattedText text) {
        return this.width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * this.advance;
    }

    /** Wraps the text to maxWidth, as the splitter does, one sequence per row. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> rows = new ArrayList<>();
        for (FormattedText row : this.splitter.splitLines(text.getString(), maxWidth, Style.EMPTY)) {
            rows.add(Component.literal(row.getString()).getVisualOrderText());
        }
        return rows;
    }

    public StringSplitter getSplitter() {
        return this.splitter;
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int colour, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        // Draws nothing and only returns the end x; the outline draw below is empty too.
        return (int) x + this.width(text);
    }

    public void drawInBatch8xOutline(FormattedCharSequence text, float x, float y, int colour, int outlineColour,
                                     Matrix4f pose, MultiBufferSource buffers, int light) {
    }

    public enum DisplayMode {
        NORMAL
    }
}
