// Stand-in for Minecraft's MutableComponent: literal text or a translation key with arguments, a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literalOf(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, new Object[0]);
    }

    static MutableComponent translatableOf(String key, Object[] args) {
        return new MutableComponent(null, key, args);
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent withStyle(UnaryOperator<Style> modifier) {
        return setStyle(modifier.apply(style));
    }

    public MutableComponent withStyle(Style other) {
        return setStyle(other.applyTo(style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** Feeds each text run with its resolved style: own text (or resolved translation), then the siblings. */
    void visit(BiConsumer<Style, String> out, Style parent) {
        Style own = style.applyTo(parent);
        if (text != null) {
            out.accept(own, text);
        } else {
            visitTranslation(out, own);
        }
        for (Component sibling : siblings) {
            visitPart(sibling, out, own);
        }
    }

    private void visitTranslation(BiConsumer<Style, String> out, Style own) {
        String format = Language.getOrDefault(key, key);
        Matcher m = FORMAT.matcher(format);
        int last = 0;
        int next = 0;
        while (m.find()) {
            out.accept(own, format.substring(last, m.start()));
            last = m.end();
            String kind = m.group(2);
            if ("%".equals(kind)) {
                out.accept(own, "%");
            } else if ("s".equals(kind) || "d".equals(kind)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An out-of-range index is dropped silently here; in Minecraft it also makes the
                // whole format string show unparsed.
                if (index >= 0 && index < args.length) {
                    Object arg = args[index];
                    if (arg instanceof Component c) {
                        visitPart(c, out, own);
                    } else {
                        out.accept(own, String.valueOf(arg));
                    }
                }
            } else {
                // Other conversions and a lone trailing % pass through as written instead of
                // triggering that fallback.
                out.accept(own, m.group());
            }
        }
        out.accept(own, format.substring(last));
    }

    private static void visitPart(Component part, BiConsumer<Style, String> out, Style parent) {
        if (part instanceof MutableComponent m) {
            m.visit(out, parent);
        } else {
            out.accept(part.getStyle().applyTo(parent), part.getString());
        }
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        visit((s, str) -> sb.append(str), Style.EMPTY);
        return sb.toString();
    }

    @Override
    public List<Component> toFlatList() {
        List<Component> list = new ArrayList<>();
        visit((s, str) -> {
            if (!str.isEmpty()) list.add(Component.literal(str).setStyle(s));
        }, Style.EMPTY);
        return list;
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        // Code points go out as stored, whereas Minecraft's visual order turns § formatting codes
        // into style changes.
        List<Component> runs = toFlatList();
        return sink -> {
            int position = 0;
            for (Component run : runs) {
                String s = run.getString();
                for (int i = 0; i < s.length(); ) {
                    int cp = s.codePointAt(i);
                    if (!sink.accept(position++, run.getStyle(), cp)) return false;
                    i += Character.charCount(cp);
                }
            }
            return true;
        };
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return (text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}")
                + (siblings.isEmpty() ? "" : ", siblings=" + siblings) + (style.equals(Style.EMPTY) ? "" : ", style=" + style);
    }
}
