// Stand-in for Minecraft's ComponentUtils: joins components with a separator.
package net.minecraft.network.chat;

import java.util.Collection;

public final class ComponentUtils {
    private ComponentUtils() {
    }

    /**
     * Wraps even one element; Minecraft returns its copy.
     */
    public static MutableComponent formatList(Collection<? extends Component> elements, Component separator) {
        MutableComponent out = Component.empty();
        boolean first = true;
        for (Component element : elements) {
            if (!first) out.append(separator);
            out.append(element);
            first = false;
        }
        return out;
    }
}
